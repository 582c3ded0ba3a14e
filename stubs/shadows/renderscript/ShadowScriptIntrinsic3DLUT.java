// Stand-in for RenderScript's 3D LUT intrinsic (a Robolectric shadow of
// android.renderscript.ScriptIntrinsic3DLUT), written from its callers (BackgroundFragment's LUT
// tasks) and the behaviour Android's reference documentation describes. Works on the cells that
// ShadowAllocation keeps.
package shadows.renderscript;

import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RSInvalidStateException;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * forEach(in, out): each input cell's r,g,b (0..255) are taken as normalized x,y,z coordinates
 * into the LUT cube (x from red, y from green, z from blue; 0 -> first cell, 255 -> last cell),
 * the LUT's r,g,b are trilinearly interpolated between the 8 surrounding cells and rounded, and the
 * output cell gets them with the input cell's alpha. Cells are U8_4 (see ShadowAllocation), so
 * this works on the raw bytes as RenderScript does. LaunchOptions are ignored (whole allocation).
 */
@Implements(ScriptIntrinsic3DLUT.class)
public class ShadowScriptIntrinsic3DLUT {

	private Allocation lut;

	@Implementation
	protected void setLUT(Allocation lut) {
		if (lut.getType().getZ() == 0) {
			throw new RSIllegalArgumentException("LUT must be 3d.");
		}
		this.lut = lut;
	}

	@Implementation
	protected void forEach(Allocation ain, Allocation aout) {
		apply(ain, aout);
	}

	@Implementation
	protected void forEach(Allocation ain, Allocation aout, Script.LaunchOptions opt) {
		apply(ain, aout);
	}

	private void apply(Allocation ain, Allocation aout) {
		if (lut == null) {
			throw new RSInvalidStateException("No LUT set: call setLUT before forEach.");
		}
		Type inType = ain.getType();
		Type outType = aout.getType();
		if (inType.getX() != outType.getX() || inType.getY() != outType.getY()
		    || inType.getZ() != outType.getZ()) {
			throw new RSIllegalArgumentException("Input and output allocations differ in size.");
		}
		Type lutType = lut.getType();
		int sx = lutType.getX();
		int sy = Math.max(lutType.getY(), 1);
		int sz = Math.max(lutType.getZ(), 1);
		int[] cube = ShadowAllocation.shadowOf(lut).getCells();
		int[] in = ShadowAllocation.shadowOf(ain).getCells();
		int[] out = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			int c = in[i];
			float fx = (c & 0xFF) / 255f * (sx - 1);
			float fy = ((c >> 8) & 0xFF) / 255f * (sy - 1);
			float fz = ((c >> 16) & 0xFF) / 255f * (sz - 1);
			int x0 = (int) fx, y0 = (int) fy, z0 = (int) fz;
			int x1 = Math.min(x0 + 1, sx - 1), y1 = Math.min(y0 + 1, sy - 1), z1 = Math.min(z0 + 1, sz - 1);
			float tx = fx - x0, ty = fy - y0, tz = fz - z0;
			int result = c & 0xFF000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				float c00 = lerp(channel(cube, x0, y0, z0, sx, sy, shift), channel(cube, x1, y0, z0, sx, sy, shift), tx);
				float c10 = lerp(channel(cube, x0, y1, z0, sx, sy, shift), channel(cube, x1, y1, z0, sx, sy, shift), tx);
				float c01 = lerp(channel(cube, x0, y0, z1, sx, sy, shift), channel(cube, x1, y0, z1, sx, sy, shift), tx);
				float c11 = lerp(channel(cube, x0, y1, z1, sx, sy, shift), channel(cube, x1, y1, z1, sx, sy, shift), tx);
				float value = lerp(lerp(c00, c10, ty), lerp(c01, c11, ty), tz);
				int v = Math.min(255, Math.max(0, Math.round(value)));
				result |= v << shift;
			}
			out[i] = result;
		}
		ShadowAllocation.shadowOf(aout).setCells(out);
	}

	private static int channel(int[] cube, int x, int y, int z, int sx, int sy, int shift) {
		return (cube[x + sx * (y + sy * z)] >> shift) & 0xFF;
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
}
