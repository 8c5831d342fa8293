/*
 * Holds one note record and converts it to and from bytes. toBytes and deserialize form a binary
 * store format that is read back field by field, while getRawData builds a separator-delimited
 * text export. recordId stays -1 until setId assigns the stored id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Note extends StoreRecord {

	public String title, body;
	public String label;
	public boolean checked;
	public String category;
	public int priority;

	public Note() {
		title = "";
		body = "";
		label = "";
		checked = false;
		category = "";
		priority = 0;
		recordId = -1;
	}

	public Note(String title, String body) {
		this.title = title;
		this.body = body;
		label = "";
		recordId = -1;
		checked = false;
		category = "";
		priority = 0;
	}

	/**
	 * checked is true only when done is exactly "1", the same marker getRawData writes; a null
	 * done throws on compareTo.
	 */
	public Note(String title, String body, String done, String label,
			String category, int priority) {
		this.title = title;
		this.body = body;
		this.label = label;
		this.category = category;
		checked = done.compareTo("1") == 0;
		this.priority = priority;
		recordId = -1;
	}

	public final String getTitle() {
		return title;
	}

	public final String getType() {
		return "NOTE";
	}

	public final String getSubtitle() {
		String subtitle;
		if (checked) {
			subtitle = "checked";
		} else {
			subtitle = "unchecked";
		}
		return subtitle;
	}

	public final int getId() {
		return recordId;
	}

	/**
	 * An empty or null label is filled with the id, so id 12 gives label "12"; a label already set
	 * is kept.
	 */
	public final void setId(int id) {
		recordId = id;
		if (label == null || label.length() < 1) {
			label = Integer.toString(id);
		}
	}

	/**
	 * Fields are read in exactly the order toBytes writes them, so changing one side alone breaks
	 * every stored record.
	 */
	public final void deserialize(byte[] data) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(in);
		title = input.readUTF();
		body = input.readUTF();
		label = input.readUTF();
		checked = input.readBoolean();
		category = input.readUTF();
		priority = input.readInt();
		// older records carry no timestamp
		try {
			modifiedTime = input.readLong();
		} catch (IOException e) {
		}
	}

	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);
		try {
			output.writeUTF(title);
			output.writeUTF(body);
			output.writeUTF(label);
			output.writeBoolean(checked);
			output.writeUTF(category);
			output.writeInt(priority);
			output.writeLong(modifiedTime);
		} catch (IOException e) {
		}
		return baos.toByteArray();
	}

	/**
	 * Fields are separated by byte 7 and the record ends with byte 9. The done flag is the ASCII
	 * digit '1' or '0', and tabs in the body become newlines. getBytes uses the platform default
	 * encoding, unlike the modified UTF-8 written by toBytes.
	 */
	public final byte[] getRawData() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] tmp = new byte[1];
		try {
			baos.write(title.getBytes());
			baos.write(7);
			baos.write(body.replace('\t', '\n').getBytes());
			baos.write(7);
			if (checked) {
				tmp[0] = 49;
			} else {
				tmp[0] = 48;
			}
			baos.write(tmp);
			baos.write(7);
			baos.write(label.getBytes());
			baos.write(7);
			baos.write(category.getBytes());
			baos.write(9);
		} catch (IOException e) {
		}
		return baos.toByteArray();
	}

	public final String toString() {
		return title;
	}

}
