/*
 * Keeps six ints as record 1 of the record store "SAVE": the score, the engine, caliber and ammo
 * levels, the credits and the armor level. write packs them with DataOutputStream at four bytes
 * each. read unpacks them in exactly the same order, so adding or reordering a field means
 * changing both methods. Any failure is printed and swallowed, and the fields keep whatever they
 * held at that point.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Score, upgrade levels and credits, kept in a record store of their own.
 */
public final class SaveData {
   int score;
   int engineLevel;
   int caliberLevel;
   int ammoLevel;
   int credits;
   int armorLevel;

   /**
    * Leaves every value 0 while nothing has been written.
    */
   public void read() {
      try {
         RecordStore store = RecordStore.openRecordStore("SAVE", true);
         if(store.getNumRecords() > 0) {
            // A record shorter than 24 bytes throws an EOFException partway through these reads,
            // and the fields read before it keep their new values.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            this.score = in.readInt();
            this.engineLevel = in.readInt();
            this.caliberLevel = in.readInt();
            this.ammoLevel = in.readInt();
            this.credits = in.readInt();
            this.armorLevel = in.readInt();
            in.close();
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void write() {
      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeInt(this.score);
         out.writeInt(this.engineLevel);
         out.writeInt(this.caliberLevel);
         out.writeInt(this.ammoLevel);
         out.writeInt(this.credits);
         out.writeInt(this.armorLevel);
         byte[] data = buffer.toByteArray();
         out.close();
         RecordStore store = RecordStore.openRecordStore("SAVE", true);
         // A fresh store gives its first record ID 1, so every write after the first replaces that
         // record in place.
         if(store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
