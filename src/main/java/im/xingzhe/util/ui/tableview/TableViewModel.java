/*
 * Builds the data for a climb table: one row per non-null ClimbX, each with an icon row header and
 * five text cells, plus five column headers whose unit labels come from the unit classes. The
 * constructor fills the row headers and cells once through calculateTableData, and any exception
 * there leaves both lists empty. Column headers are built separately, and only when a Context is
 * supplied. Within each row the cells follow the column order: distance, elevation gain, gradient,
 * start–end distance range, then start–end altitude. headerList and cellList grow together, so row
 * i of one matches row i of the other.
 */
package im.xingzhe.util.ui.tableview;

import android.content.Context;

import androidx.annotation.NonNull;

import im.xingzhe.R;
import im.xingzhe.databinding.unit.KilometerMile;
import im.xingzhe.databinding.unit.MeterFeet;
import im.xingzhe.databinding.unit.UnitValue;
import im.xingzhe.databinding.utils.NumberFormatUtils;
import im.xingzhe.map.util.MapIconHelper;
import im.xingzhe.lordevio.bean.preview.ClimbX;
import im.xingzhe.util.ui.tableview.model.Cell;
import im.xingzhe.util.ui.tableview.model.ColumHeaderData;
import im.xingzhe.util.ui.tableview.model.ColumnHeader;
import im.xingzhe.util.ui.tableview.model.RowHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * TableView 모델: TableView에 표시할 row header, column header, cell data를 만든다.
 */
public class TableViewModel {

    public static final String TYPE_HEADER = "type_header";

    private static final int ROW_SIZE = 50;
    private static final int COLUMN_SIZE = 5;

    private List<RowHeader> headerList;
    private List<List<Cell>> cellList = new ArrayList<>();

    /**
     * TableView Model의 정의: 계산에 실패하면 빈 목록을 사용한다.
     * @param slopes 구간별 기울기 정보
     */
    public TableViewModel(final List<ClimbX> slopes, final List<Float> distances, final List<Integer> elevations) {
        // Null distances or elevations become empty lists. With a non-empty slopes list, an empty
        // list then fails the size check in calculateTableData, which returns with no rows.
        try {
            calculateTableData(slopes, distances == null? new ArrayList<>(): distances,
                    elevations == null? new ArrayList<>(): elevations);
        }catch (final Exception e){
            // Both lists are reset so the getters still return non-null lists after a failure.
            headerList = new ArrayList<>();
            cellList = new ArrayList<>();
        }
    }

    /**
     * 칼럼 헤더 정보를 계산해서 return 한다.
     * @param context context
     * @return 칼럼 헤더 data 목록
     */
    @NonNull
    private List<ColumnHeader> calculateHeaderList(Context context) {
        List<ColumnHeader> list = new ArrayList<>();
        // These values exist only to supply unit strings. The "0.0" they hold is never shown in a
        // header.
        KilometerMile rangeDistance = new KilometerMile("0.0");
        MeterFeet meterFeet_up = new MeterFeet("0.0");
        ColumHeaderData data = new ColumHeaderData(context.getString(R.string.st_distance),
                "(" + rangeDistance.getUnitString("m") + ")");

        // Every column header gets the id "0". Columns are told apart only by their position in
        // the returned list.
        ColumnHeader distanceHeader = new ColumnHeader(
                "0", data);
        list.add(distanceHeader);


        //상하강 높이
        ColumHeaderData climb_height = new ColumHeaderData(context.getString(R.string.st_elevation_gain),
                "(" + meterFeet_up.getUnitString("m") + ")");

        ColumnHeader altitudeHeader = new ColumnHeader(
                "0", climb_height);
        list.add(altitudeHeader);

        //기울기
        ColumHeaderData grade = new ColumHeaderData(context.getString(R.string.sport_tag_gradient),
                "(%)");

        ColumnHeader gradeHeader = new ColumnHeader(
                "0", grade);
        list.add(gradeHeader);

        //구간 거리
        ColumHeaderData distanceRange = new ColumHeaderData(context.getString(R.string.st_rang_distance),
                "(" + rangeDistance.getUnitString("m") + ")");

        // This reuses the same KilometerMile as the distance column, so both distance columns
        // always show the same unit label.
        ColumnHeader rangeDistanceHeader = new ColumnHeader(
                "0", distanceRange);
        list.add(rangeDistanceHeader);

        //고도
        ColumHeaderData altitude = new ColumHeaderData(context.getString(R.string.workout_detail_sport_data_min_max_elevation),
                "(" + meterFeet_up.getUnitString("m") + ")");

        ColumnHeader maxMinHeader = new ColumnHeader(
                "0", altitude);
        list.add(maxMinHeader);

        return list;
    }


    /**
     * Row Header data를 return 한다.
     * @return List
     */
    @NonNull
    private List<RowHeader> getSimpleRowHeaderList() {
        // Returns the field itself, not a copy. It holds whatever the latest calculateTableData
        // call built.
        return headerList;
    }

    /**
     * ColumnHeader data return
     * @param context Context
     * @return List
     */
    @NonNull
    public List<ColumnHeader> calculateColumnHeaderList(Context context) {
        return calculateHeaderList(context);
    }

    /**
     * Public and re-entrant: each call throws away the previous rows and rebuilds both lists from
     * the arguments given.
     */
    public void calculateTableData(final List<ClimbX> slopes, final List<Float> distances,
                                   final List<Integer> elevations) {

        headerList = new ArrayList<>();
        cellList = new ArrayList<>();

        // Rows are only built when every slope can have valid indices into distances and
        // elevations. For example, 4 slopes with 3 distances returns here and leaves both lists
        // empty.
        if (slopes == null || slopes.size() == 0 || distances == null || elevations == null
                || slopes.size() > distances.size() || slopes.size() > elevations.size()) return;//out criteria

        int row_index = slopes.size();

        for (int i = 0; i < row_index; i++) {
            try {
                ClimbX climbX = slopes.get(i);
                // A null slope adds neither a header nor a row, so the two lists stay aligned. Row
                // ids are loop indices, though, so after a skip they jump (0, 2, ...).
                if (climbX == null) continue;

                List<Cell> rows = null;
                //Row_header
                RowHeader rowHeader = new RowHeader(String.valueOf(i), String.valueOf(MapIconHelper.getIconRes(climbX.getCategory())));
                // The header is added before any cell is computed. Every path below adds exactly
                // one row for it, either the computed row or the default one in the catch.
                headerList.add(rowHeader);
                rows = new ArrayList<>();

                try {
                    //calculate data
                    //value format
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    DecimalFormat percentFormat = new DecimalFormat("#0.00");
                    //0: distance data
                    UnitValue rangeDistance = new KilometerMile(String.valueOf(climbX.getDistance()), NumberFormatUtils.decimalFormat);
                    Cell cell = new Cell("" + i, NumberFormatUtils.getNormalFormatDistance(rangeDistance.getValueBy("m")));
                    rows.add(cell);

                    //1: climb (or descend)height data
                    UnitValue climbHeight = new MeterFeet(String.valueOf(Math.abs(climbX.getElevation_gain().doubleValue())), decimalFormat);
                    Cell cell2 = new Cell("" + i, String.valueOf((int) climbHeight.getValueBy("m")));
                    rows.add(cell2);
                    //2: gradient(ClimbX:%)
                    String avgGradient = percentFormat.format(climbX.getAvg_grade().doubleValue() * 100.0);
                    Cell cell3 = new Cell("" + i, avgGradient);
                    rows.add(cell3);
                    //3:  range distance data
                    int startIndex = climbX.getStart_index();
                    int endIndex = climbX.getEnd_index();
                    // Both indices must be inside distances and in order. Otherwise the range
                    // falls back to "0.00-0.00". For example, start 5 and end 12 with 10 distances
                    // fails this check.
                    if (startIndex >= 0 && startIndex < distances.size() &&
                            endIndex >= 0 && endIndex < distances.size() && startIndex <= endIndex) {
                        double startDistance = distances.get(startIndex);
                        double endDistance = distances.get(endIndex);
                        // Negative distances, or a start that lies past the end, also give the
                        // fallback.
                        if (!(startDistance < 0 || endDistance < 0 || startDistance > endDistance)) {
                            try {
                                UnitValue startRangeDistance = new KilometerMile(String.valueOf(startDistance),
                                        decimalFormat);
                                UnitValue endRangeDistance = new KilometerMile(String.valueOf(endDistance),
                                        decimalFormat);
                                double startDis = startRangeDistance.getValueBy("m");
                                double endDis = endRangeDistance.getValueBy("m");

                                String sdis = NumberFormatUtils.getNormalFormatDistance(startDis);
                                String edis = NumberFormatUtils.getNormalFormatDistance(endDis);

                                Cell cell4 = new Cell("" + i, sdis + "-" + edis);
                                rows.add(cell4);
                            } catch (Exception e) {
                                Cell cell4 = new Cell("" + i, "0.00-0.00");
                                rows.add(cell4);
                            }

                        } else {
                            Cell cell4 = new Cell("" + i, "0.00-0.00");
                            rows.add(cell4);
                        }
                    } else {
                        Cell cell4 = new Cell("" + i, "0.00-0.00");
                        rows.add(cell4);
                    }

                    //4: altitude data for climb item or descend item
                    if (climbX.getStart_altitude() != null && climbX.getEnd_altitude() != null) {
                        try {
                            UnitValue startDis = new MeterFeet(String.valueOf(Math.abs(climbX.getStart_altitude().doubleValue())),
                                    decimalFormat);
                            UnitValue endDis = new MeterFeet(String.valueOf(Math.abs(climbX.getEnd_altitude().doubleValue())),
                                    decimalFormat);
                            // The altitudes go through Math.abs and are then truncated by the
                            // (int) cast.
                            String sdis = String.valueOf((int) startDis.getValueBy("m"));
                            String edis = String.valueOf((int) endDis.getValueBy("m"));
                            Cell cell4 = new Cell("" + i, sdis + "-" + edis);
                            rows.add(cell4);
                        } catch (Exception e) {
                            Cell cell4 = new Cell("" + i, "0-0");
                            rows.add(cell4);
                        }
                    } else {
                        // Only the bounds against elevations are checked here, not whether start
                        // <= end. Reversed indices therefore print the later sample first.
                        if (!(startIndex < 0 || startIndex >= elevations.size() ||
                                endIndex < 0 || endIndex >= elevations.size())) {
                            int start_elevation = elevations.get(startIndex);
                            int end_elevation = elevations.get(endIndex);
                            UnitValue startDis = new MeterFeet(String.valueOf(Math.abs(start_elevation)),
                                    decimalFormat);
                            UnitValue endDis = new MeterFeet(String.valueOf(Math.abs(end_elevation)),
                                    decimalFormat);
                            String sdis = String.valueOf((int) startDis.getValueBy("m"));
                            String edis = String.valueOf((int) endDis.getValueBy("m"));
                            Cell cell5 = new Cell("" + i, sdis + "-" + edis);
                            rows.add(cell5);
                        } else {
                            Cell cell5 = new Cell("" + i, "0-0");
                            rows.add(cell5);
                        }
                    }

                    // The row is added only after all five cells are built, so a failure partway
                    // through never leaves a short row in cellList.
                    cellList.add(rows);

                } catch (Exception e) {
                    // 계산 실패 시 기본값 row
                    rows = new ArrayList<>();
                    // The fallback row keeps five cells in the same column order and style ("0.00"
                    // for the decimal columns, "0" for the integer ones), so the table stays
                    // rectangular.
                    Cell cell1 = new Cell("" + i, "0.00");
                    rows.add(cell1);
                    Cell cell2 = new Cell("" + i, "0");
                    rows.add(cell2);
                    Cell cell3 = new Cell("" + i, "0.00");
                    rows.add(cell3);
                    Cell cell4 = new Cell("" + i, "0.00-0.00");
                    rows.add(cell4);
                    Cell cell5 = new Cell("" + i,  "0-0");
                    rows.add(cell5);
                    cellList.add(rows);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns the live list, with one inner list per row header in the same order.
     */
    @NonNull
    public List<List<Cell>> getCellList() {
        return cellList;
    }

    /**
     * This is the public name for the same headerList field. The icons in it are used by the
     * adapter's row header binding.
     */
    @NonNull
    public List<RowHeader> getRowHeaderList() {
        return getSimpleRowHeaderList();
    }
}
