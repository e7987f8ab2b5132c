/*
 * Holds a fixed-size grid of bytes stored row by row, so the cell at column x and row y lives at
 * cells[y][x]. Callers write single cells through setValue or setFlag, reset every cell with
 * clear, read through get, and toString renders the grid as text with one line per row.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

import com.huawei.hms.scankit.util.ArrayBounds;

/**
 * Width and height are kept in their own fields, and toString loops over these fields rather than
 * over the array lengths.
 */
public final class ByteMatrix {
	private final byte[][] cells;
	private final int width;
	private final int height;

	public ByteMatrix(int width, int height) {
		// Rows come first, so a negative width or height fails here with Java's
		// NegativeArraySizeException.
		cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public byte get(int x, int y) {
		try {
			// Both indexes are checked before any access; the row is checked first because the
			// column check reads that row.
			if (ArrayBounds.isValidIndex(this.cells, y) && ArrayBounds.isValidIndex(this.cells[y], x)) {
				return this.cells[y][x];
			} else {
				throw new ArrayIndexOutOfBoundsException();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	public void clear(byte value) {
		byte[][] rows = this.cells;
		int rowCount = rows.length;
		int i = 0;
		while (i < rowCount) {
			Arrays.fill(rows[i], value);
			++i;
		}
	}

	public void setValue(int x, int y, int value) {
		try {
			if (ArrayBounds.isValidIndex(this.cells, y) && ArrayBounds.isValidIndex(this.cells[y], x)) {
				// The cast keeps only the low 8 bits, so a value of 300 is stored as 44.
				this.cells[y][x] = (byte) value;
			} else {
				throw new ArrayIndexOutOfBoundsException();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	public void setFlag(int x, int y, boolean value) {
		try {
			if (ArrayBounds.isValidIndex(this.cells, y) && ArrayBounds.isValidIndex(this.cells[y], x)) {
				// true becomes 1 and false becomes 0, which are the two values toString renders
				// with their own text.
				this.cells[y][x] = (byte) (value ? 1 : 0);
			} else {
				throw new ArrayIndexOutOfBoundsException();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	public byte[][] getCells() {
		// The internal array is returned as is, so writes through it change this matrix.
		return this.cells;
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	@Override
	public String toString() {
		// Room for two characters per cell plus two more; a 3 by 2 grid reserves 14.
		StringBuilder result = new StringBuilder(2 * this.width * this.height + 2);
		int y = 0;
		while (y < this.height) {
			byte[] row = this.cells[y];
			int x = 0;
			while (x < this.width) {
				byte value = row[x];
				switch (value) {
				case 0:
					result.append(StringDecoder._se_v1("").intern());
					break;
				case 1:
					result.append(StringDecoder._se_v1("").intern());
					break;
				default:
					result.append(StringDecoder._se_v1("").intern());
				}
				++x;
			}
			result.append('\n');
			++y;
		}
		return result.toString();
	}
}
