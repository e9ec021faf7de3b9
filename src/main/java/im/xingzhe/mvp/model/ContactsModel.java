/*
 * Reads and writes the device address book through the Android contacts provider's
 * ContentResolver. The read methods turn Contacts rows and Phone/Email data rows into Contact
 * objects, with CompMessage entries labelled by createPhoneMessage and createEmailMessage.
 * insertContact creates a raw contact and then attaches name, photo, phone and email data rows to
 * it. updateContact deletes and rewrites those rows for every raw contact under a contact id, and
 * deleteContact removes the raw contacts. Calls share no state beyond the resolver and the
 * Context, which is also needed to load a contact's photo bitmap.
 */
package im.xingzhe.mvp.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import im.xingzhe.model.data.CompMessage;
import im.xingzhe.model.data.Contact;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsModel {

    /**
     * Taken from the context once in the constructor and used for every query, insert and delete
     * below.
     */
    private ContentResolver resolver;
    /**
     * Kept because Contact.getContactPhotoBmp needs it whenever a photo row is written.
     */
    private Context context;
    
    public ContactsModel(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /** 
     * 获取所有联系人
     */
    public List<Contact> getAllContacts(){

        List<Contact> contacts = new ArrayList<>();
        // Queries every aggregated contact with no selection or sort order, so rows come back in
        // the provider's default order.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, 
                    new String[] { ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI}, null, null, null);
        
        // A failed query yields an empty list, not null, so callers can iterate the result
        // directly.
        if (cursor == null) {
            return contacts;
        }
        
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            long cid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String cname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            String thumbnail = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
            
            // The thumbnail goes before the photo in the constructor, the reverse of the order the
            // columns are read above.
            contacts.add(new Contact(cid,cname,thumbnail,photo));
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    /**
     * 获取所有联系人-》电话
     */
    public List<Contact> getAllContactsNumber(){
        List<Contact> contacts = new ArrayList<>();
        // Builds one Contact per distinct phone number across all contacts, so a person with two
        // numbers appears twice. The index notes on the right number the projection, but the
        // columns are still looked up by name.
        String[] PHONES_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone._ID,                             //0
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,                    //1
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,//2
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,                       //3
                ContactsContract.CommonDataKinds.Phone.NUMBER,                          //4
                ContactsContract.CommonDataKinds.Phone.TYPE                        //5
        };

        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        // Holds the normalized numbers already emitted; contains is a linear scan, so the work
        // grows with the square of the number of phone rows.
        List<String> phoneTmp = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Spaces are stripped before the duplicate check, so "123 456" and "123456" count as
            // one number and only the first row read is kept. Null numbers skip the stripping, and
            // ArrayList.contains accepts null, so only the first null-number row survives too.
            if(!TextUtils.isEmpty(phone)){
                phone=phone.replaceAll(" ","");
            }
            if(phoneTmp.contains(phone)){
                // The cursor must be advanced before continue, otherwise the loop would read the
                // same row again forever.
                cursor.moveToNext();
                continue;
            }
            // This _ID is the id of the phone data row, not the contact's CONTACT_ID, so it
            // differs from the id that getDetailContacts and deleteContact take.
            long cid = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            String cname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String thumbnail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            phoneTmp.add(phone);
            // The number stored is the space-stripped form, not the raw provider value.
            contacts.add(new Contact(cid,cname,thumbnail,photo, createPhoneMessage(type,phone)));
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    /**
     * 获取联系人详细信息
     */
    public Contact getDetailContacts(long cid) {

        // Looks up one aggregated contact by _ID. It returns null if the query fails or no row
        // matches; otherwise it returns a Contact filled with phones and emails from two more
        // queries keyed on CONTACT_ID.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},  
                    ContactsContract.Contacts._ID + " = ?",
                    new String[] { String.valueOf(cid)}, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        
        if (!cursor.isAfterLast()) {
            String cname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            // Only the name and full photo URI are used, and this cursor is closed before the
            // phone and email cursors are opened.
            Contact contact=new Contact(cid,cname,photo);
            cursor.close();

            List<CompMessage> phones = new ArrayList<>();
            Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                    new String[]{ ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE}, 
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] {String.valueOf(cid)}, null);

            // If the phone query fails, the contact comes back with neither phones nor emails set.
            if (p == null) {
                return contact;
            }
            // A fresh cursor starts before its first row, so moveToNext alone visits every row;
            // numbers here keep their spaces, unlike in getAllContactsNumber.
            while (p.moveToNext()) {
                int type = p.getInt(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String number = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phones.add(createPhoneMessage(type, number));
            }
            p.close();
            contact.setPhones(phones);

            List<CompMessage> emails = new ArrayList<>();

            Cursor e = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] {
                            ContactsContract.CommonDataKinds.Email.DATA,
                            ContactsContract.CommonDataKinds.Email.TYPE},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[] { contact.getId().toString()}, null);
            // If the email query fails, the contact comes back with phones set but no email list.
            if (e == null) {
                return contact;
            }
            while (e.moveToNext()) {

                String data = e
                        .getString(e
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                // 邮箱类型
                int type = e
                        .getInt(e.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                emails.add(createEmailMessage(type, data));
            }
            e.close();
            contact.setEmail(emails);
            return contact;
        }
        // Reached when no contact has this id; the cursor is still closed before null is returned.
        cursor.close();
        return  null;
    }

    /**
     * Maps the provider's phone TYPE code to a label: 1 home, 2 mobile, 3 work, 4 work fax, 5 home
     * fax, 6 pager, anything else "OTHER". The raw code is kept in the CompMessage so insert and
     * update can write it back unchanged; for example, type 7 yields the label "OTHER" with
     * TYPE_ID 7.
     */
    private CompMessage createPhoneMessage(int type, String number) {

        String typeStr;
        switch (type) {
            case 1:
                typeStr = "住宅";
                break;
            case 2:
                typeStr = "手机";
                break;
            case 3:
                typeStr = "单位";
                break;
            case 4:
                typeStr = "单位传真";
                break;
            case 5:
                typeStr = "住宅传真";
                break;
            case 6:
                typeStr = "寻呼机";
                break;
            default:
                typeStr = "OTHER";
                break;
        }
        return new CompMessage(number,typeStr,type);
    }

    /**
     * Works the same way for email TYPE: codes 0 to 4 get labels (custom, home, work, other,
     * personal). Any other code gets "INTERNET" and still keeps its number.
     */
    private CompMessage createEmailMessage(int type, String data) {
        String typeStr;

        switch (type) {
            case 0:
                typeStr = "自定义";
                break;
            case 1:
                typeStr = "家用";
                break;
            case 2:
                typeStr = "单位";
                break;
            case 3:
                typeStr = "其他";
                break;
            case 4:
                typeStr = "个人";
                break;
            default:
                typeStr = "INTERNET";
                break;
        }
        return new CompMessage(data,typeStr,type);
    }

    /**
     * 插入联系人
     */
    public Uri insertContact(Contact contact) {
        // Inserting empty values into RawContacts creates a bare raw contact. Its row id, parsed
        // from the returned URI, owns every data row added below.
        ContentValues values = new ContentValues();
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        long personId = ContentUris.parseId(resolver.insert(uri, values));
        
        //查询联系人的contact_id
        Cursor cursor = resolver.query(uri, new String[] {ContactsContract.RawContacts.CONTACT_ID},
                "_id = ?",
                new String[] { String.valueOf(personId)}, null);
        // If the lookup fails, null is returned even though the empty raw contact has already been
        // inserted.
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // The aggregated CONTACT_ID is written back into the caller's Contact, so afterwards
            // contact.getId() names the contact rather than the raw contact.
            contact.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
        }
        cursor.close();
        values.clear();
        values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, personId);
        values.put(ContactsContract.Contacts.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName());
        // uri now holds the URI of the name data row, and that is what the method returns, not the
        // raw contact or contact URI.
        uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        // A Photo row is inserted whenever getPhoto() is non-null; if the bitmap cannot be loaded,
        // the row goes in without PHOTO bytes.
        if(contact.getPhoto() != null){
            values.clear();
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, personId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

            Bitmap bitmap = contact.getContactPhotoBmp(context);
            if(bitmap != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 does not change the encoded bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] avatar = baos.toByteArray();
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,avatar);
            }
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // getPhones() and getEmail() are iterated directly, so both must return lists, possibly
        // empty, never null. Each entry becomes one Data row carrying its content and its numeric
        // TYPE_ID.
        List<CompMessage> phones = contact.getPhones();
        for (CompMessage compMessage : phones) {
            values = new ContentValues();
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, personId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, compMessage.getContent());
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, compMessage.getTYPE_ID());
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        for (CompMessage compMessage : contact.getEmail()) {
            values = new ContentValues();
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, personId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, compMessage.getContent());
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, compMessage.getTYPE_ID());// 邮箱类型：0(自定义)1(家用)2(单位)3(其他)4(个人)
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * 更新联系人
     */
    public int updateContact(Contact contact) {

        // Finds every raw contact aggregated under the contact's id; each one is rewritten below
        // with the same name, photo, phones and emails.
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", 
                new String[] { String.valueOf(contact.getId()) }, null);
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
            // Deletes every Data row of the raw contact, not just the name, photo, phone and email
            // rows. Only those four kinds are inserted back, so any other data it held is gone
            // after the update.
            resolver.delete(ContactsContract.Data.CONTENT_URI,
                    ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(id)});

            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName());
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            // Follows the same photo rule as insertContact: a non-null getPhoto() always adds a
            // Photo row, with bytes only if the bitmap loads.
            if(contact.getPhoto() != null){
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

                Bitmap bitmap = contact.getContactPhotoBmp(context);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] avatar = baos.toByteArray();
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar);
                }
                resolver.insert(ContactsContract.Data.CONTENT_URI,values);
            }
            for (CompMessage compMessage : contact.getPhones()) {
                values = new ContentValues();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, compMessage.getContent());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, compMessage.getTYPE_ID());
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            for (CompMessage compMessage : contact.getEmail()) {
                values = new ContentValues();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, compMessage.getContent());
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, compMessage.getTYPE_ID());
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            cursor.moveToNext();
        }
        cursor.close();
        // 0 is returned on every path, so the result does not tell callers how many raw contacts
        // were rewritten.
        return 0;
    }

    /**
     *删除联系人，注意需要在ContactsContract.RawContacts表里面删除
     */
    public int deleteContact(long contactId) {
        // Returns the number of raw contact rows removed for this contact id, which is 0 if none
        // matched.
        return resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[] {String.valueOf(contactId)});
    }


}
