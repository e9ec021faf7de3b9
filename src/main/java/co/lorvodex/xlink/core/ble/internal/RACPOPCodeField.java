/*
 * Lists the record access control point op codes 1 through 8 as shorts read via getValue. There is
 * no constant for 0, so ordinal and value differ by one; for example, ReportStoredRecords has
 * ordinal 0 and value 1.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RACPOPCodeField.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RACPOPCodeField {
    ReportStoredRecords(1),
    DeleteStoredRecords(2),
    AbortOperation(3),
    ReportNumberOfStoredRecords(4),
    NumberOfStoredRecordsResponse(5),
    ResponseCode(6),
    CombinedReport(7),
    CombinedReportResponse(8);

    private static final EnumEntries<RACPOPCodeField> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RACPOPCodeField.Companion;
    /**
     * Held as a short although every value fits in 1..8.
     */
    private final short value;

    RACPOPCodeField(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RACPOPCodeField> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
