// Stand-in for RenderScript's Allocation data (a Robolectric shadow of android.renderscript.Allocation),
// written from its callers (BackgroundFragment's LUT tasks and ShadowScriptIntrinsic3DLUT).
// Robolectric's own RenderScript fakes keep no data; this shadow keeps the allocation's cells.
package shadows.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Keeps an allocation's contents as one int per cell, packed the way a U8_4 cell's four bytes
 * (x,y,z,w = r,g,b,a) sit in an int in memory (little-endian: byte 0 = bits 0-7). That is how
 * copyFromUnchecked(int[]) receives them, so those ints are kept unchanged; bitmap pixels (ARGB
 * ints) are converted to and from it. Only 4-byte cells (U8_4, RGBA_8888) are meant.
 */
@Implements(Allocation.class)
public class ShadowAllocation {

	@RealObject
	private Allocation realAllocation;

	/** The cells, x fastest, then y, then z; null means all zero. */
	private int[] cells;

	/**
	 * The overload the other createFromBitmap/createFromBitmapResource variants end in. Makes a
	 * typed 2D allocation of the bitmap's size and keeps the bitmap's pixels in it.
	 */
	@Implementation
	protected static Allocation createFromBitmap(RenderScript rs, Bitmap b,
	                                             Allocation.MipmapControl mips, int usage) {
		Element element;
		Bitmap.Config config = b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888;
		switch (config) {
			case ALPHA_8:
				element = Element.A_8(rs);
				break;
			case RGB_565:
				element = Element.RGB_565(rs);
				break;
			case ARGB_4444:
				element = Element.RGBA_4444(rs);
				break;
			default:
				element = Element.RGBA_8888(rs);
				break;
		}
		Type type = new Type.Builder(rs, element).setX(b.getWidth()).setY(b.getHeight()).create();
		Allocation allocation = Allocation.createTyped(rs, type, mips, usage);
		int[] argb = new int[b.getWidth() * b.getHeight()];
		b.getPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		for (int i = 0; i < argb.length; i++) {
			argb[i] = swapRedBlue(argb[i]);
		}
		shadowOf(allocation).cells = argb;
		return allocation;
	}

	@Implementation
	protected void copyFromUnchecked(int[] d) {
		int[] copy = new int[cellCount()];
		System.arraycopy(d, 0, copy, 0, Math.min(d.length, copy.length));
		cells = copy;
	}

	/** Writes the cells to the bitmap, which must have the allocation's X/Y size. */
	@Implementation
	protected void copyTo(Bitmap b) {
		Type type = realAllocation.getType();
		int width = type.getX();
		int height = Math.max(type.getY(), 1);
		if (b.getWidth() != width || b.getHeight() != height) {
			throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
		}
		int[] source = getCells();
		int[] argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) {
			argb[i] = swapRedBlue(source[i]);
		}
		b.setPixels(argb, 0, width, 0, 0, width, height);
	}

	/** The kept cells (a live array; zeros if nothing was written), x fastest, then y, then z. */
	int[] getCells() {
		if (cells == null) {
			cells = new int[cellCount()];
		}
		return cells;
	}

	void setCells(int[] newCells) {
		cells = newCells;
	}

	private int cellCount() {
		Type type = realAllocation.getType();
		return type.getX() * Math.max(type.getY(), 1) * Math.max(type.getZ(), 1);
	}

	/** ARGB int (0xAARRGGBB) to cell int (bytes r,g,b,a = 0xAABBGGRR) and back. */
	private static int swapRedBlue(int c) {
		return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
	}

	/**
	 * Robolectric's Shadow.extract, called reflectively: only Robolectric's annotations are on the
	 * main code's compile class path, the rest of Robolectric is there at test time.
	 */
	static ShadowAllocation shadowOf(Allocation allocation) {
		try {
			return (ShadowAllocation) Class.forName("org.robolectric.shadow.api.Shadow")
			                               .getMethod("extract", Object.class)
			                               .invoke(null, allocation);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Robolectric's Shadow.extract is not available", e);
		}
	}
}
