/*
 * Reads an Intel HEX file once, in the constructor, and splits its data into HexSegment objects,
 * one per extended-address (type 04) record, all built with the same block size. The segment list,
 * total length and status code are therefore ready as soon as the object exists. Callers should
 * check getCode first, since a read error leaves the list holding only what was parsed before it.
 */
package app.ota;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 读取Hex文件的类
 */
public class HexFileReader {
    private final int blockSize;
    private final ArrayList<HexSegment> list = new ArrayList<HexSegment>();
    private final String path;
    /**
     * Status of the parse: 100 when the file cannot be opened, 101 on another read error, 200 once
     * reading ends normally.
     */
    private int code;

    public HexFileReader(String path, int blockSize) {
        this.path = path;
        this.blockSize = blockSize;
        parseHexFile(path);
    }

    /**
     * 解析hex文件,将解析结果保存到列表中
     */
    private void parseHexFile(String path) {
        int byteCount;
        StringBuffer stringBuffer = new StringBuffer();
        String address = "";
        File hexFile = new File(path);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(hexFile));
            String line;
            boolean addressComplete = false;//当前item的地址是否完整
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Each line is ':' then byte count (chars 1-3), 16-bit address (3-7), record type
                // (7-9) and data from char 9; the count sets how many hex characters of data are
                // copied.
                byteCount = Integer.parseInt(line.substring(1, 3), 16);
                if (line.substring(7, 9).equals("04")) {//遇到04开始装入新item
                    if (stringBuffer.length() > 0) {
                        list.add(new HexSegment(address, stringBuffer.toString(), blockSize));
                    }
                    // The 04 record's data holds only the upper 16 bits of the address, so the
                    // lower half is appended from the first data record that follows; for example
                    // 0800 then 0000 gives 08000000.
                    address = line.substring(9, 13);
                    stringBuffer = new StringBuffer();
                    addressComplete = false;
                } else if (line.substring(7, 9).equals("05")
                        || line.substring(7, 9).equals("01")) {//遇到了05 01结束读取
                    // A 05 or 01 record closes the current segment and stops reading, so any lines
                    // after it are ignored.
                    list.add(new HexSegment(address, stringBuffer.toString(), blockSize));
                    break;
                } else {
                    if (!addressComplete) {
                        address += line.substring(3, 7);
                        addressComplete = true;
                    }
                    stringBuffer.append(line.substring(9, 9 + byteCount * 2));
                }
            }
        } catch (FileNotFoundException e) {
            code = 100;
            return;
        } catch (IOException e) {
            code = 101;
            return;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        code = 200;

    }

    public int getCode() {
        return code;
    }

    /**
     * Sums each segment's byte count, giving the number of data bytes, which is half the number of
     * hex characters read.
     */
    public long getLength() {
        long length = 0;
        for (HexSegment hexSegment : list) {
            length += hexSegment.getPartitionLength();
        }
        return length;
    }

    public ArrayList<HexSegment> getList() {
        return list;
    }

    public String getPath() {
        return path;
    }
}
