/*
 * Buffers everything written through the protected csv writer in memory and copies it to the named
 * file on close(). It also formats one field's values as a single quoted CSV cell. The flag
 * setters only switch settings on, and showInvalidsAsEmptyCells affects only later getValueString
 * calls.
 */
package com.garmin.fit.csv;

import com.garmin.fit.FieldBase;
import com.garmin.fit.Fit;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MesgCSVWriterBase
{
   protected CSVWriter csv;
   protected boolean hideUnknownData = false; 
   
   private boolean showInvalidsAsEmptyCells = false; 
   // The FIT jar's CSVWriter writes into a stream; close() puts its bytes into the named file.
   private final String fileName;
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   
   public MesgCSVWriterBase(String fileName)
   {
      this.fileName = fileName;
      csv = new CSVWriter(out);
   }
   
   public void close()
   {
      csv.close();
      // Any IOException from opening or writing the file is rethrown unchecked.
      try (FileOutputStream file = new FileOutputStream(fileName)) {
         out.writeTo(file);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }
   
   public void showInvalidsAsEmptyCells()
   {
      this.showInvalidsAsEmptyCells = true; 
   }
   
   public void hideUnknownData()
   {
	   hideUnknownData = true; 
   }
   
   /**
    * Joins all values of f at this index with "|" and doubles inner quotes, so values "a", null,
    * "b" give "a||b", written as "\"a||b\"".
    */
   protected String getValueString(FieldBase f, int index)
   {
      String s = f.getStringValue(0, index); 
      
      // Only the first value is checked against its base type's invalid marker; later values are
      // blanked only when null.
      if((s == null) ||
         (showInvalidsAsEmptyCells && s.equals(Fit.baseTypeInvalidMap.get(f.getType(index)).toString())))
         s = ""; 
      
      for(int i = 1; i < f.getNumValues(); i++)
      {
         s += "|";
         String v = f.getStringValue(i, index); 
         if(v != null)
            s += v;
      }
      return "\"" + s.replaceAll("\"","\"\"") + "\"";
   }
}
