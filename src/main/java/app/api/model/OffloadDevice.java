/*
 * Gson-serialized value that sends its bio id under the JSON name "bio_id", with equality and
 * hashing based on that id alone.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public final class OffloadDevice {
	@SerializedName("bio_id")
	public final long bioId;

	public OffloadDevice(long bioId) {
		this.bioId = bioId;
	}

	/**
	 * True for the same instance or another OffloadDevice with an equal bioId; null and other
	 * types give false.
	 */
	public boolean equals(Object any) {
		if (this != any) {
			if (any instanceof OffloadDevice) {
				OffloadDevice other = (OffloadDevice) any;
				if (this.bioId == other.bioId) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public int hashCode() {
		// Folds the high 32 bits into the low ones, so equal ids hash equally, matching equals.
		return (int) (this.bioId ^ (this.bioId >>> 32));
	}

	public String toString() {
		return new StringBuilder("OffloadDevice(bioId=").append(this.bioId).append(')').toString();
	}
}
