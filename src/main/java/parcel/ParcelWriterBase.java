package parcel;

import app.util.ObjectMap;

/** Field-record writer; the three lookup maps are shared with every fork. */
public abstract class ParcelWriterBase {
	public final ObjectMap first;
	public final ObjectMap second;
	public final ObjectMap third;

	/**
	 * The maps are kept by reference, so later changes show through.
	 */
	public ParcelWriterBase(ObjectMap first, ObjectMap second, ObjectMap third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * The fork shares first, second and third with this writer.
	 */
	public abstract ParcelWriterBase fork();

	public abstract boolean skipToField(int key);

	public abstract void writeFieldHeader(int key);
}
