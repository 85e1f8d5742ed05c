/*
 * Adds to RandomAccessFile a way to read fixed-width text fields that end at a zero byte.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class RandomAccessFilePlus extends RandomAccessFile {

    public RandomAccessFilePlus(File file, String mode) throws IOException {
        super(file, mode);
    }

    public String readString(int length) throws IOException {
        byte[] tmp=new byte[length+10];//length+10 is done to make sure zero term'd
        readFully(tmp,0,length);

        // Reads exactly length bytes and forces a zero after them, so indexOf(0) always finds an
        // end; a 4-byte field A, B, 0, C returns "AB".
        tmp[length]=0;

        String s=new String(tmp);

        return s.substring(0,s.indexOf(0));
    }

    public String readString(int length, int trimTo) throws IOException {
        String s=readString(length);
        try {
            // A string shorter than trimTo makes substring throw, and it is then returned whole.
            return s.substring(0,trimTo);
        }
        catch(StringIndexOutOfBoundsException e) {
            return s;//shorter than trimTo
        }
    }

}
