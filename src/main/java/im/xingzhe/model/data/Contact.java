/*
 * Holds one contact's id, name, sort key, photo references and lists of phone, email and address
 * entries, and loads its photo as a Bitmap from the Android contacts provider. Each constructor
 * fills a different subset of fields and leaves the rest null, so callers must expect null strings
 * and lists. The full-size and thumbnail accessors both go through one static helper, which builds
 * the contact's content URI from the id and decodes the provider's stream.
 */
package im.xingzhe.model.data;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Contact {
    private Long id;
    private String name;
    private String sortKey;
    private String photoThumb;
    private String photo;
    private List<CompMessage> phones;
    private List<CompMessage> email;
    private List<CompMessage> address;

    /**
     * Leaves photoThumb null; the three lists are kept by reference as passed in.
     */
    public Contact(Long id, String name, String sortKey, String photo, List<CompMessage> phones, List<CompMessage> email, List<CompMessage> address) {
        this.id = id;
        this.name = name;
        this.sortKey = sortKey;
        this.photo = photo;
        this.phones = phones;
        this.email = email;
        this.address = address;
    }

    /**
     * Sets only id, name and photo, so getPhone returns null for such a contact.
     */
    public Contact(Long id, String name, String photo) {
        super();
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public Contact(Long id, String name, String photoThumb, String photo) {
        super();
        this.id = id;
        this.name = name;
        this.photoThumb = photoThumb;
        this.photo = photo;
    }

    /**
     * Wraps msg in a new one-element phone list, so getPhone returns msg; email and address stay
     * null.
     */
    public Contact(Long id, String name, String photoThumb, String photo, CompMessage msg) {
        super();
        this.id = id;
        this.name = name;
        this.photoThumb = photoThumb;
        this.photo = photo;
        phones = new ArrayList<CompMessage>(1);
        phones.add(msg);
    }

    public Contact() {

    }

    public List<CompMessage> getAddress() {
        return address;
    }

    public void setAddress(List<CompMessage> address) {
        this.address = address;
    }

    /**
     * A null or empty photo gives null without querying the provider; otherwise the string serves
     * only as that check, and the picture is read by contactId.
     */
    static Bitmap getContactPhotoBmp(Context ctx, long contactId, String photo) {
        if (TextUtils.isEmpty(photo)) {
            return null;
        }

        Bitmap contactPhoto;

        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        // The true flag requests the high-resolution photo when one exists; a null stream means
        // the contact has no photo.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), contactUri, true);
        if (input == null) {
            return null;
        }
        // This stays null when the bytes are not a decodable image.
        contactPhoto = BitmapFactory.decodeStream(input);

        // A close failure is only logged; the decoded bitmap is still returned.
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contactPhoto;
    }

    /**
     * Unboxes id to long, so a null id throws NullPointerException here and in the thumbnail
     * variant.
     */
    public Bitmap getContactPhotoBmp(Context ctx) {
        return getContactPhotoBmp(ctx, id, photo);
    }

    public Bitmap getContactPhotoThumbBmp(Context ctx) {
        return getContactPhotoBmp(ctx, id, photoThumb);
    }

    public List<CompMessage> getEmail() {
        return email;
    }

    public void setEmail(List<CompMessage> email) {
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Treats the first phone entry as the primary one; a null or empty list gives null.
     */
    public CompMessage getPhone() {
        if (phones == null || phones.isEmpty()) {
            return null;
        } else {
            return phones.get(0);
        }

    }

    public List<CompMessage> getPhones() {
        return phones;
    }

    public void setPhones(List<CompMessage> phones) {
        this.phones = phones;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
