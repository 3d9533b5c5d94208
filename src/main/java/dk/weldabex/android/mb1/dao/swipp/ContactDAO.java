/*
 * Carries one phone contact between Android components as a Parcelable. The CREATOR and
 * writeToParcel must handle the fields in the same order: name, phone number, the exists flag and
 * the image Uri.
 */
package dk.weldabex.android.mb1.dao.swipp;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact offered as Swipp recipient; exists tells whether the number has Swipp. The
 * picture is a local Uri, so it travels in the parcel but not over the wire.
 */
public class ContactDAO implements Parcelable {

	private String name;
	private String phoneNumber;
	private boolean exists;
	/**
	 * Marked transient, so serializers that skip transient fields leave it out, while
	 * writeToParcel still writes it explicitly.
	 */
	private transient Uri imageUrl;

	public static final Parcelable.Creator<ContactDAO> CREATOR = new Parcelable.Creator<ContactDAO>() {
		@Override
		public ContactDAO createFromParcel(Parcel in) {
			// Fills the private fields directly on an empty instance, in the order writeToParcel
			// wrote them.
			ContactDAO contact = new ContactDAO();
			contact.name = in.readString();
			contact.phoneNumber = in.readString();
			// Parcels have no boolean type here, so the flag travels as 1 or 0, and any non-zero
			// value reads as true.
			contact.exists = in.readInt() != 0;
			// Uri's own class loader is needed to rebuild the Parcelable; a null Uri written out
			// reads back as null.
			contact.imageUrl = in.readParcelable(Uri.class.getClassLoader());
			return contact;
		}

		@Override
		public ContactDAO[] newArray(int size) {
			return new ContactDAO[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(phoneNumber);
		out.writeInt(exists ? 1 : 0);
		out.writeParcelable(imageUrl, flags);
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}
}
