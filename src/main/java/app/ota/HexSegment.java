/*
 * Holds one address range of a HEX file as a hex-character string and cuts it into transfer chunks
 * at construction. Each chunk carries blockSize - 3 bytes, and chunks are grouped 16 to a list in
 * blocks, so callers walk getBlocks list by list. Make_CRC is a separate static helper returning a
 * 16-bit CRC over raw bytes as hex text.
 */
package app.ota;

import java.util.ArrayList;
import java.util.List;

/**
 * Hex文件item
 */
public class HexSegment {
    private String address;
    private String data;
    private int partitionLength;
    private int blockSize;
    private List<List<String>> blocks = new ArrayList<List<String>>();

    public HexSegment(String address, String data, int blockSize) {
        this.address = address;
        this.data = data;
        this.blockSize = blockSize;
        // Two hex characters make one byte, so 1200 characters give a partition length of 600.
        partitionLength = this.data.length() / 2;
        splitIntoBlocks(data);
    }

    public static String Make_CRC(int pwr, byte[] bombs) {
        int crc = pwr;
        byte[] bb = new byte[bombs.length];
        for (int i = 0; i < bombs.length; i++) {
            bb[i] = bombs[i];
        }
        int leng = bb.length;
        for (int i = 0; i < leng; i++) {
            int data1 = bb[i];
            if (data1 < 0) data1 += 256;
            crc = crc ^ data1;
            // Bitwise reflected CRC: for each of the 8 bits, shift right and XOR 0xA001 whenever
            // the bit shifted out was 1.
            for (int j = 8; j != 0; j--) {
                if ((crc & 0x0001) != 0) {
                    crc >>= 1;
                    crc ^= 0xA001;
                } else
                    crc >>= 1;
            }
        }
        String buff = Integer.toHexString(crc);
        String buff1, buff2;
        // The hex text is padded to four digits and its two bytes swapped, low byte first: 0x1a2b
        // gives "2b1a", 0xabc gives "bc0a", 0x5 gives "0500".
        if (buff.length() == 4) {
            buff1 = buff.substring(2, 4);
            buff2 = buff.substring(0, 2);
            buff = buff1 + buff2;
        } else if (buff.length() == 3) {
            buff = "0" + buff;
            buff1 = buff.substring(2, 4);
            buff2 = buff.substring(0, 2);
            buff = buff1 + buff2;
        } else if (buff.length() <= 2) {
            buff1 = buff.length() == 2 ? buff : "0" + buff;
            buff2 = "00";
            buff = buff1 + buff2;
        }
        return buff;
    }

    /**
     * 将数据分割成包
     *
     * @param data
     */
    private void splitIntoBlocks(String data) {
        List<String> list = null;
        // With blockSize 20 each chunk is 17 bytes (34 hex chars); 600 bytes make 35 full chunks
        // plus a 10-character tail, grouped as lists of 16, 16 and 4.
        int cpSize = blockSize - 3;
        for (; ; ) {
            if (list == null) {
                list = new ArrayList<String>();
            }
            if (!(data.length() > cpSize * 2)) {
                break;
            }
            String start = data.substring(0, cpSize * 2);
            data = data.substring(cpSize * 2, data.length());
            list.add(start);
            if (list.size() == 16) {
                blocks.add(list);
                list = null;
            }
        }
        list.add(data);
        blocks.add(list);
    }

    public String getAddress() {
        return address;
    }

    public List<List<String>> getBlocks() {
        return blocks;
    }

    public String getData() {
        return data;
    }

    public int getPartitionLength() {
        return partitionLength;
    }
}
