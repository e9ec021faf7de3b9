/*
 * Validates and decodes a binary route file into an RoRouteFile. Every public overload ends in
 * parse(ByteArray), which runs parseInternal and turns a thrown RoParseException or
 * RuntimeException into an RoParseResult. parseInternal checks magic, declared size, version and
 * the trailing CRC16 before anything else. It then reads the header, the fixed-stride step index
 * array after it, each step's points, and optional instructions, elevations and climbs. Each
 * section is found by a header offset and count and bounds-checked against payloadEnd, where the
 * CRC begins.
 */
package co.lorvodex.xlink.core.model.data.routebok

import app.ble2.ByteArrayReader
import app.ble2.Crc16
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import codec.ByteDecoder
import kotlin.text.Charsets

object RoFileParser {
    /**
     * The first eight bytes must equal this ASCII text; readHeader later reads the same eight
     * bytes again as the magic field.
     */
    private const val MAGIC = "XZRoutes"
    private const val CRC_SIZE = 2
    /**
     * A V1 header is 8 magic + 8 routeId + 4 size + 2 version + 2 step count + 4 elevation offset
     * + 4 elevation count = 32 bytes; V2 adds two coordinates, three uint32 totals, two uint16
     * fields and a 32-byte name for 96, and V3 adds two uint32 offsets, two uint8 fields and a
     * uint16 for 108.
     */
    private const val HEADER_V1_SIZE = 32
    private const val HEADER_V2_SIZE = 96
    private const val HEADER_V3_SIZE = 108
    /**
     * A V1 step index is two coordinates (16), points offset (4), maneuver code (2), point count
     * (2) and length (4) = 28 bytes; V2 and V3 append center and start coordinates for 44.
     */
    private const val STEP_INDEX_V1_SIZE = 28
    private const val STEP_INDEX_V2_SIZE = 44
    private const val STEP_INSTRUCTION_SIZE = 32
    /**
     * A coordinate is two int32 values as read by readCoordinate, and an elevation point is an
     * int32 altitude plus a uint32 distance.
     */
    private const val COORDINATE_SIZE = 8
    private const val ELEVATION_POINT_SIZE = 8
    /**
     * A climb record is two uint8 fields, a uint32, a uint16 and four uint32 values: 1 + 1 + 4 + 2
     * + 16 = 24 bytes.
     */
    private const val CLIMB_SIZE = 24

    @JvmStatic
    fun verifyCrc(data: ByteArray): Boolean {
        // The last two bytes hold the stored checksum and everything before them is covered by it,
        // e.g. a 34-byte file is checked over bytes 0..31 against bytes 32..33.
        if (data.size < CRC_SIZE) return false

        // An IllegalArgumentException from decoding is reported as a mismatch rather than thrown,
        // so callers only ever see true or false.
        val stored = try {
            ByteDecoder.decodeUint16(data, data.size - CRC_SIZE)
        } catch (_: IllegalArgumentException) {
            return false
        }
        // Masking to 0xFFFF compares only the low 16 bits of the computed value with the unsigned
        // stored value.
        return stored == (Crc16.crc16(data, data.size - CRC_SIZE).toInt() and 0xFFFF)
    }

    @JvmStatic
    fun parse(data: ByteArray): RoParseResult {
        // RoParseException is caught first so its own error code survives; any other
        // RuntimeException from decoding becomes MALFORMED_DATA with the original exception kept
        // as the cause.
        return try {
            RoParseResult.Success(parseInternal(data))
        } catch (exception: RoParseException) {
            RoParseResult.Failure(exception.error, exception.message, exception.cause)
        } catch (exception: RuntimeException) {
            RoParseResult.Failure(RoParseError.MALFORMED_DATA, exception.message, exception)
        }
    }

    @JvmStatic
    fun parseStrict(data: ByteArray): RoRouteFile = strictResult(parse(data))

    @JvmStatic
    fun parseOrNull(data: ByteArray): RoRouteFile? = (parse(data) as? RoParseResult.Success)?.route

    @JvmStatic
    fun parse(file: File): RoParseResult {
        // Filesystem checks run before reading so a missing path and an unreadable one get
        // distinct error codes.
        if (!file.exists()) {
            return RoParseResult.Failure(RoParseError.FILE_NOT_FOUND, "RO file does not exist: ${file.path}")
        }
        if (!file.isFile || !file.canRead()) {
            return RoParseResult.Failure(RoParseError.FILE_NOT_READABLE, "RO file is not readable: ${file.path}")
        }

        val data = try {
            // The whole file is read into memory and handed to the byte-array parse, so all format
            // checks run on those bytes.
            file.readBytes()
        } catch (exception: IOException) {
            return RoParseResult.Failure(
                RoParseError.FILE_NOT_READABLE,
                "Failed to read RO file: ${file.path}",
                exception
            )
        } catch (exception: SecurityException) {
            return RoParseResult.Failure(
                RoParseError.FILE_NOT_READABLE,
                "No permission to read RO file: ${file.path}",
                exception
            )
        }

        return parse(data)
    }

    @JvmStatic
    fun parse(filePath: String): RoParseResult = parse(File(filePath))

    @JvmStatic
    fun parseStrict(file: File): RoRouteFile = strictResult(parse(file))

    @JvmStatic
    fun parseStrict(filePath: String): RoRouteFile = parseStrict(File(filePath))

    @JvmStatic
    fun parseOrNull(file: File): RoRouteFile? = (parse(file) as? RoParseResult.Success)?.route

    @JvmStatic
    fun parseOrNull(filePath: String): RoRouteFile? = parseOrNull(File(filePath))

    private fun parseInternal(data: ByteArray): RoRouteFile {
        // Checks are ordered so each one only reads bytes an earlier check guaranteed: emptiness,
        // magic length, magic text, then the 34-byte minimum of V1 header plus CRC.
        if (data.isEmpty()) fail(RoParseError.EMPTY_FILE, "RO file is empty")
        if (data.size < MAGIC.length) {
            fail(RoParseError.MALFORMED_DATA, "RO file is shorter than the magic bytes")
        }
        val magic = String(data, 0, MAGIC.length, Charsets.US_ASCII)
        if (magic != MAGIC) {
            fail(RoParseError.INVALID_MAGIC, "Invalid RO magic bytes: $magic")
        }
        if (data.size < HEADER_V1_SIZE + CRC_SIZE) {
            fail(RoParseError.MALFORMED_DATA, "RO file is shorter than the V1 header")
        }

        // The declared size at offset 16 follows the 8-byte magic and 8-byte routeId and must
        // equal the real length including the CRC, so truncated or padded files fail before
        // version or CRC are examined.
        val fileDataSize = ByteArrayReader(data, 16).readUint32()
        if (fileDataSize != data.size.toLong()) {
            fail(
                RoParseError.FILE_SIZE_MISMATCH,
                "RO file size mismatch: declared=$fileDataSize actual=${data.size}"
            )
        }

        // The version at offset 20 decides the header size; a version 3 file must hold at least
        // 108 + 2 bytes.
        val version = ByteDecoder.decodeUint16(data, 20)
        if (version !in 1..3) {
            fail(RoParseError.UNSUPPORTED_VERSION, "Unsupported RO file version: $version")
        }
        val headerSize = headerSize(version)
        if (data.size < headerSize + CRC_SIZE) {
            fail(RoParseError.MALFORMED_DATA, "RO file is shorter than the V$version header")
        }
        // The CRC runs only after the size checks, so verifyCrc always has at least a full header
        // in front of the checksum.
        if (!verifyCrc(data)) {
            fail(RoParseError.CRC_MISMATCH, "RO CRC16 validation failed")
        }

        // Section bounds are checked against this limit, so no section may extend into the two CRC
        // bytes.
        val payloadEnd = data.size - CRC_SIZE
        // A fresh reader at position 0 reads the header from the start, re-reading the magic, size
        // and version already checked.
        val header = readHeader(ByteArrayReader(data), version)
        // The step index array starts right after the header; points are loaded per step and
        // instructions attached last, so each step copy carries both.
        val basicSteps = readStepIndexes(data, header, headerSize, payloadEnd)
        val steps = attachInstructions(
            data = data,
            header = header,
            steps = basicSteps.map { step -> step.copy(points = readStepPoints(data, step, payloadEnd)) },
            payloadEnd = payloadEnd
        )
        val elevations = readElevations(data, header, payloadEnd)
        val climbs = readClimbs(data, header, payloadEnd)

        // crcValid is always true here because a CRC mismatch has already failed the parse.
        return RoRouteFile(
            header = header,
            steps = steps,
            elevations = elevations,
            climbs = climbs,
            crcValid = true
        )
    }

    /**
     * fail returns Nothing, so its else branch type-checks as Int; parseInternal already rejects
     * other versions, so that branch is only a guard.
     */
    private fun headerSize(version: Int): Int = when (version) {
        1 -> HEADER_V1_SIZE
        2 -> HEADER_V2_SIZE
        3 -> HEADER_V3_SIZE
        else -> fail(RoParseError.UNSUPPORTED_VERSION, "Unsupported RO file version: $version")
    }

    private fun stepIndexSize(version: Int): Int = when (version) {
        1 -> STEP_INDEX_V1_SIZE
        2, 3 -> STEP_INDEX_V2_SIZE
        else -> fail(RoParseError.UNSUPPORTED_VERSION, "Unsupported RO file version: $version")
    }

    /**
     * Fields are read strictly in file order; the V2 and V3 blocks are read only when the version
     * argument allows, leaving their fields null for older files.
     */
    private fun readHeader(reader: ByteArrayReader, version: Int): RoHeader {
        val magic: String
        if (reader.canRead()) {
            // When canRead is false, string fields fall back to an empty string and numbers to
            // zero instead of failing.
            magic = ByteDecoder.decodeString(reader.bytes!!, reader.position, 8, Charsets.US_ASCII)
            reader.position += 8
        } else {
            magic = ""
        }

        // 8 字节小端序数值
        var routeId = 0L
        if (reader.canRead()) {
            val bytes = reader.bytes!!
            val offset = reader.position
            ByteDecoder.requireRange(bytes, offset, 8, 8)
            // Byte i is shifted left by 8 * i, so the first byte is least significant; e.g. bytes
            // 01 02 followed by zeros give 0x0201 = 513.
            for (index in 0 until 8) {
                routeId = routeId or ((bytes[offset + index].toLong() and 0xFFL) shl (index * 8))
            }
            reader.position += 8
        }
        val fileDataSize = reader.readUint32()
        // This version is stored as read from the file, while the version argument decides which
        // optional blocks follow; parseInternal passes the value it decoded from offset 20.
        val versionFromFile = reader.readUint16()
        val amountOfSteps = reader.readUint16()
        val elevationDataOffset = reader.readUint32()
        val elevationPointCount = reader.readUint32()

        var topRight: RoCoordinate? = null
        var bottomLeft: RoCoordinate? = null
        var totalElevationGain: Long? = null
        var totalElevationLoss: Long? = null
        var totalRouteRating: Long? = null
        var routeSourceValue: Int? = null
        var routeSource: RoSource? = null
        var estimatedTime: Int? = null
        var routeName: String? = null

        if (version >= 2) {
            topRight = readCoordinate(reader)
            bottomLeft = readCoordinate(reader)
            totalElevationGain = reader.readUint32()
            totalElevationLoss = reader.readUint32()
            totalRouteRating = reader.readUint32()
            routeSourceValue = reader.readUint16()
            routeSource = RoSource.from(routeSourceValue)
            estimatedTime = reader.readUint16()
            if (reader.canRead()) {
                // The route name occupies a fixed 32-byte UTF-8 field.
                routeName = ByteDecoder.decodeString(reader.bytes!!, reader.position, 32, Charsets.UTF_8)
                reader.position += 32
            } else {
                routeName = ""
            }
        }

        var stepInstructionsOffset: Long? = null
        var climbsOffset: Long? = null
        var climbsCount: Int? = null
        var fileSupportValue: Int? = null
        var fileSupport: RoFileSupport? = null
        var headerCrc16: Int? = null

        if (version >= 3) {
            stepInstructionsOffset = reader.readUint32()
            climbsOffset = reader.readUint32()
            climbsCount = reader.readUint8()
            fileSupportValue = reader.readUint8()
            // The raw number is kept in fileSupportValue next to the mapped enum, so values folded
            // into RESERVED or UNKNOWN stay recoverable.
            fileSupport = RoFileSupport.from(fileSupportValue)
            headerCrc16 = reader.readUint16()
        }

        return RoHeader(
            magic,
            routeId,
            fileDataSize,
            versionFromFile,
            amountOfSteps,
            elevationDataOffset,
            elevationPointCount,
            topRight,
            bottomLeft,
            totalElevationGain,
            totalElevationLoss,
            totalRouteRating,
            routeSourceValue,
            routeSource,
            estimatedTime,
            routeName,
            stepInstructionsOffset,
            climbsOffset,
            climbsCount,
            fileSupportValue,
            fileSupport,
            headerCrc16
        )
    }

    private fun readStepIndexes(
        data: ByteArray,
        header: RoHeader,
        startOffset: Int,
        payloadEnd: Int
    ): List<RoStep> {
        // Example: version 2 with 3 steps needs 3 * 44 = 132 bytes from the header end, offsets 96
        // through 227.
        val stride = stepIndexSize(header.version)
        // The product is computed in Long so the range check sees the true size.
        val totalBytes = header.amountOfSteps.toLong() * stride
        ensurePayloadRange(startOffset.toLong(), totalBytes, payloadEnd, "step index array")

        return List(header.amountOfSteps) { index ->
            val reader = ByteArrayReader(data, startOffset + index * stride)
            val topRight = readCoordinate(reader)
            val bottomLeft = readCoordinate(reader)
            val pointsOffset = reader.readUint32()
            val maneuverCode = reader.readUint16()
            val amountOfPoints = reader.readUint16()
            val length = reader.readUint32()
            val centerPoint: RoCoordinate?
            val startPoint: RoCoordinate?
            if (header.version >= 2) {
                centerPoint = readCoordinate(reader)
                startPoint = readCoordinate(reader)
            } else {
                centerPoint = null
                startPoint = null
            }

            RoStep(
                topRight,
                bottomLeft,
                pointsOffset,
                maneuverCode,
                RoManeuverType.from(maneuverCode),
                amountOfPoints,
                length,
                centerPoint,
                startPoint
            )
        }
    }

    private fun readStepPoints(data: ByteArray, step: RoStep, payloadEnd: Int): List<RoCoordinate> {
        // Example: 10 points need 80 bytes from pointsOffset, which must end at or before
        // payloadEnd.
        val byteLength = step.amountOfPoints.toLong() * COORDINATE_SIZE
        ensurePayloadRange(step.pointsOffset, byteLength, payloadEnd, "step points array")

        // toInt is exact here because the range check already bounded the offset by payloadEnd, an
        // Int.
        val pointsReader = ByteArrayReader(data, step.pointsOffset.toInt())
        return List(step.amountOfPoints) {
            readCoordinate(pointsReader)
        }
    }

    private fun attachInstructions(
        data: ByteArray,
        header: RoHeader,
        steps: List<RoStep>,
        payloadEnd: Int
    ): List<RoStep> {
        // Only version 3 headers set this offset; older files return the steps unchanged, with no
        // instruction.
        val instructionsOffset = header.stepInstructionsOffset ?: return steps
        ensurePayloadRange(
            offset = instructionsOffset,
            length = header.amountOfSteps.toLong() * STEP_INSTRUCTION_SIZE,
            payloadEnd = payloadEnd,
            label = "step instruction array"
        )

        val reader = ByteArrayReader(data, instructionsOffset.toInt())
        // Instructions are 32-byte UTF-8 slots read in step order, so slot i belongs to step i; an
        // empty decoded string is stored as null.
        return steps.map { step ->
            val instruction: String
            if (reader.canRead()) {
                instruction = ByteDecoder.decodeString(
                    reader.bytes!!,
                    reader.position,
                    STEP_INSTRUCTION_SIZE,
                    Charsets.UTF_8
                )
                reader.position += STEP_INSTRUCTION_SIZE
            } else {
                instruction = ""
            }
            step.copy(instruction = instruction.ifEmpty { null })
        }
    }

    private fun readElevations(
        data: ByteArray,
        header: RoHeader,
        payloadEnd: Int
    ): List<RoElevationPoint> {
        val pointCount = header.elevationPointCount.toLong()
        // A zero count returns before the range check, so the elevation offset is not validated
        // for files without elevation data.
        if (pointCount == 0L) return emptyList()

        ensurePayloadRange(
            offset = header.elevationDataOffset,
            length = pointCount * ELEVATION_POINT_SIZE,
            payloadEnd = payloadEnd,
            label = "elevation array"
        )

        val reader = ByteArrayReader(data, header.elevationDataOffset.toInt())
        // The count fits in Int because the range check limited count * 8 to payloadEnd.
        return List(header.elevationPointCount.toInt()) {
            val altitude: Int
            if (reader.canRead()) {
                altitude = ByteDecoder.decodeInt32(reader.bytes!!, reader.position)
                reader.position += 4
            } else {
                altitude = 0
            }
            // Altitude is signed while distance is unsigned; the two reads together consume 8
            // bytes per point.
            RoElevationPoint(
                altitudeMeters = altitude,
                distanceMeters = reader.readUint32()
            )
        }
    }

    private fun readClimbs(
        data: ByteArray,
        header: RoHeader,
        payloadEnd: Int
    ): List<RoClimb> {
        // Offset and count are both set only for version 3; a zero count skips the bounds check,
        // as with elevations.
        val climbsOffset = header.climbsOffset ?: return emptyList()
        val count = header.climbsCount ?: return emptyList()
        if (count == 0) return emptyList()

        ensurePayloadRange(
            offset = climbsOffset,
            length = count.toLong() * CLIMB_SIZE,
            payloadEnd = payloadEnd,
            label = "climb index array"
        )

        val reader = ByteArrayReader(data, climbsOffset.toInt())
        return List(count) {
            val firstStepIndex = reader.readUint8()
            val lastStepIndex = reader.readUint8()
            RoClimb(
                index = firstStepIndex,
                categoryRaw = lastStepIndex,
                category = RoClimbCategory.from(lastStepIndex),
                distanceMeters = reader.readUint32(),
                grade = reader.readUint16(),
                startOffset = reader.readUint32(),
                endOffset = reader.readUint32(),
                startDistanceMeters = reader.readUint32(),
                endDistanceMeters = reader.readUint32()
            )
        }
    }

    /**
     * Reads latitude then longitude, 8 bytes in total; a value the reader cannot supply is left as
     * 0.
     */
    private fun readCoordinate(reader: ByteArrayReader): RoCoordinate {
        var latitudeE7 = 0
        if (reader.canRead()) {
            latitudeE7 = ByteDecoder.decodeInt32(reader.bytes!!, reader.position)
            reader.position += 4
        }
        var longitudeE7 = 0
        if (reader.canRead()) {
            longitudeE7 = ByteDecoder.decodeInt32(reader.bytes!!, reader.position)
            reader.position += 4
        }
        return RoCoordinate(
            latitudeMicroDegrees = latitudeE7,
            longitudeMicroDegrees = longitudeE7
        )
    }

    private fun ensurePayloadRange(offset: Long, length: Long, payloadEnd: Int, label: String) {
        // Offset and length are Long, so the sum cannot overflow Int; e.g. offset 100 and length
        // 16 with payloadEnd 110 give end 116 and fail.
        val end = offset + length
        // An end equal to payloadEnd is allowed, so a section may stop right before the CRC.
        if (offset < 0 || length < 0 || offset > payloadEnd || end > payloadEnd) {
            fail(
                RoParseError.OFFSET_OUT_OF_BOUNDS,
                "RO $label is out of bounds: offset=$offset length=$length payloadEnd=$payloadEnd"
            )
        }
    }

    /**
     * Returning Nothing lets callers use fail as an expression and tells the compiler execution
     * stops here.
     */
    private fun fail(error: RoParseError, message: String): Nothing {
        throw RoParseException(error, message)
    }

    /**
     * A Failure is rethrown with the error name as message when none was recorded, keeping the
     * original cause.
     */
    private fun strictResult(result: RoParseResult): RoRouteFile = when (result) {
        is RoParseResult.Success -> result.route
        is RoParseResult.Failure -> throw RoParseException(result.error, result.message ?: result.error.name, result.cause)
    }
}
