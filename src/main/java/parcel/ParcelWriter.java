/*
 * Writes and reads keyed fields in an Android Parcel, where each field starts with an int size and
 * then an int key. writeFieldHeader records where each header begins and back-fills the size of
 * the field before it. skipToField walks the headers from readPosition using those sizes. fork
 * makes a nested reader for the current field.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.util.ObjectMap;

public final class ParcelWriter extends ParcelWriterBase {
	public final Parcel parcel;
	public final int startPosition;
	public final int endPosition;
	public int readPosition;
	public final String prefix;
	public final SparseIntArray offsets;
	public int currentKey;
	public int nextField;

	@Override
	public final ParcelWriter fork() {
		// The child spans from the current parcel position to the end of the field last skipped
		// to, or to this writer's end if no field has been read yet; it gets a longer prefix and
		// the same three maps.
		return new ParcelWriter(parcel, parcel.dataPosition(), readPosition == startPosition ? endPosition : readPosition, prefix + "  ", first, second, third);
	}

	@Override
	public final boolean skipToField(int targetKey) {
		while (true) {
			if (this.readPosition < this.endPosition) {
				if (this.nextField == targetKey) {
					return true;
				}
				// Field ids are kept in ascending string order, so a larger id means the target is absent.
				if (String.valueOf(this.nextField).compareTo(String.valueOf(targetKey)) > 0) {
					return false;
				}
				Parcel parcel = this.parcel;
				parcel.setDataPosition(this.readPosition);
				int fieldSize = parcel.readInt();
				this.nextField = parcel.readInt();
				// The size counts the 8-byte header, so adding it lands on the next header; on a
				// match the parcel is left just after the matched header.
				this.readPosition += fieldSize;
			} else {
				if (this.nextField != targetKey) return false;
				else return true;
			}
		}
	}

	@Override
	public final void writeFieldHeader(int key) {
		Parcel parcel;
		SparseIntArray offsets;
		parcel = this.parcel;
		offsets = this.offsets;

		// Back-patch the size of the previous field before starting the next one.
		if (this.currentKey >= 0) {
			int startPos = offsets.get(this.currentKey);
			int endPos = parcel.dataPosition();
			// For example, a header at 100 followed by 12 data bytes puts the next header at 120,
			// so 20 is written at 100. A field's size stays 0 until another header is written.
			int length = endPos - startPos;

			parcel.setDataPosition(startPos);
			parcel.writeInt(length);
			parcel.setDataPosition(endPos);
		}

		this.currentKey = key;
		offsets.put(key, parcel.dataPosition());
		parcel.writeInt(0);
		parcel.writeInt(key);
	}

	public ParcelWriter(Parcel parcel) {
		this(
			parcel,
			parcel.dataPosition(),
			parcel.dataSize(),
			"",
			new ObjectMap<>(),
			new ObjectMap<>(),
			new ObjectMap<>()
		);
	}

	public ParcelWriter(Parcel parcel, int startPosition, int endPosition, String prefix, ObjectMap first, ObjectMap second, ObjectMap third) {
		super(first, second, third);
		this.offsets = new SparseIntArray();
		this.currentKey = -1;
		this.nextField = -1;
		this.parcel = parcel;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.readPosition = startPosition;
		this.prefix = prefix;
	}
}
