/*
 * Builds a collage over a chosen background. A sticker layer, seeded with a copy of
 * MainActivity.backgroundBitmap, sits over an image view whose backdrop is a bundled drawable, a
 * gallery pick routed through UCrop, or a solid picked color. Two horizontal lists drive the
 * screen: the background list swaps or imports the backdrop, and the filter list runs a
 * RenderScript 3D lookup-table filter on either the selected sticker (StickerLutTask) or the
 * background (BackgroundLutTask). The container is resized to the background's aspect ratio once
 * its own size is known from the first layout pass. Both tasks share the RenderScript context from
 * onCreate and a set of scratch fields that onDestroy releases.
 */
package com.Evnorex.BlendCollage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.base.HostActivity;
import com.Evnorex.BlendCollage.util.ImageExporter;
import com.Evnorex.BlendCollage.util.ImageHelper;
import com.Evnorex.BlendCollage.util.PermissionHelper;
import com.Evnorex.BlendCollage.util.PointScaler;
import com.Evnorex.BlendCollage.adapter.RecyclerViewAdapter;
import com.example.gallery.listener.ImageClickListener;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.d;
import com.xiaopo.flying.sticker.g;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundFragment extends Fragment {

	/**
	 * baseBitmap is the unfiltered background that every background filter starts from.
	 * displayBitmap is what the image view shows and is replaced by each filter result.
	 * filteredBitmap holds the latest bitmap handed to the selected sticker.
	 */
	Bitmap baseBitmap, displayBitmap, filteredBitmap;
	ImageView imageView;
	/**
	 * Size of imageLayout, read once in the first global layout callback; both stay 0 until then.
	 */
	int containerWidth, containerHeight;
	/**
	 * Size last applied to imageLayout by fitContainerToRatio.
	 */
	int targetWidth, targetHeight;
	List<Integer> filterList;
	List<Integer> backgroundList;
	@BindView(R.id.stickerView)
    StickerView stickerView;
	RelativeLayout imageLayout;
	Bitmap originalBitmap;
	String outputPath;
	RecyclerViewAdapter filterAdapter;
	RecyclerViewAdapter backgroundAdapter;
	InterstitialAd interstitialAd;
	@BindView(R.id.backgroundrecycle)
	RecyclerView backgroundrecycle;
	@BindView(R.id.change)
    TextView btnChange;
	@BindView(R.id.collage)
    TextView btnCollage;
	@BindView(R.id.filter)
    TextView btnFilter;
	/**
	 * Source image for StickerLutTask: first an immutable copy of the incoming background bitmap,
	 * then refreshed from the selected sticker in StickerLutTask.onPreExecute.
	 */
	Bitmap stickerBitmap;
	@BindView(R.id.filterrecycler)
	RecyclerView filterrecycle;
	/**
	 * Last picked canvas color, preset into the picker the next time it opens.
	 */
	int pickerColor = Color.CYAN;
	// LUT filter fields
	RenderScript renderScript;
	ScriptIntrinsic3DLUT lutScript;
	Bitmap sourceBitmap, lutResult, previewBitmap, scratchBitmap;
	Allocation lutInAlloc, lutOutAlloc, lutCubeAlloc;
	Bitmap lutBitmap;
	/**
	 * Set only when a filter is started on the background, so that a newly chosen background gets
	 * the same filter again. A sticker filter clears it, and so does "no filter" when no d sticker
	 * is selected.
	 */
	boolean filterApplied = false;

	/**
	 * Adds a new sticker showing the given bitmap.
	 */
	private void addSticker(Bitmap bitmap) {
		// The same bitmap object is passed to both the d constructor (wrapped in a BitmapDrawable)
		// and a(), with no copy.
		d sticker
		    = new d(new BitmapDrawable(bitmap));
		sticker.a(bitmap);
		stickerView.e(sticker);
	}

	/**
	 * Replaces the image of the currently selected sticker, if there is one.
	 */
	private void replaceStickerImage(Bitmap bitmap) {
		g current = stickerView.getCurrentSticker();
		// With no selected sticker, or one that is not a d, the call does nothing.
		if (current != null && current instanceof d) {
			d sticker = (d) current;
			sticker.a(new BitmapDrawable(bitmap));
			stickerView.c(sticker);
			stickerView.invalidate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cropactivity, container, false);
		ButterKnife.bind(this, view);
		// The interstitial starts loading as soon as the view exists, so it may be ready when
		// saveCollage checks it.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getResources().getString(R.string.add_intra));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		return view;
	}

	public void fitContainerToRatio(float ratio) {
		// Depends on containerWidth and containerHeight from the first layout pass; called
		// earlier, it scales against a 0 by 0 point.
		Point point = PointScaler.scalePoint(ratio, new Point(containerWidth, containerHeight));
		targetWidth = point.x;
		targetHeight = point.y;
		imageLayout.getLayoutParams().height = targetHeight;
		imageLayout.getLayoutParams().width = targetWidth;
		imageLayout.requestLayout();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, including the super call, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == UCrop.REQUEST_CROP) {
				try {
					Uri uri = UCrop.getOutput(data);
					outputPath = ImageHelper.getInstance().getPathFromUri(getActivity(), uri, ".jpg");
					// When the crop output can't be resolved to a path, HostActivity.savedPath is
					// used once and then cleared; with neither available, the result is dropped.
					if (outputPath == null) {
						if (((HostActivity) getActivity()).savedPath == null) {
							return;
						} else {
							outputPath = ((HostActivity) getActivity()).savedPath;
							((HostActivity) getActivity()).savedPath = null;
						}
					}
					// The action decides the route: "set_bg" (set by background position 0) makes
					// the crop the new background, and anything else passes the path to
					// BackgroundSelectorFragment.
					String action = ((SubActivity) getActivity()).action;
                    if ("set_bg".equals(action)) {
						// The crop is trimmed by cropToContent and fitted to the screen by
						// scaleToCanvas before becoming the unfiltered base, so later filters
						// start from the fitted size.
						baseBitmap = scaleToCanvas(ImageHelper.cropToContent(
								ImageHelper.getInstance().loadOrientedBitmap(outputPath)));
						displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), false);
						float ratio = (float) displayBitmap.getWidth() / (float) displayBitmap.getHeight();
						fitContainerToRatio(ratio);
						imageView.setImageBitmap(displayBitmap);
						imageLayout.requestLayout();
						// The cropped file is deleted once it has been decoded into memory.
						File f = new File(outputPath);
						if (f.exists()) {
							f.delete();
						}
						// Reapply filter if one was already applied to the background
						if (filterApplied && selectedFilter != 0) {
							new BackgroundLutTask().execute();
						}
						((SubActivity) getActivity()).action = null;
					} else {
						// Action 2 and request code 1021 go with the path to
						// BackgroundSelectorFragment; their result is not handled in this method.
						Bundle bundle = new Bundle();
						bundle.putString("path", outputPath);
						bundle.putInt("action", 2);
						((SubActivity) getActivity()).startSubActivityForResult(BackgroundSelectorFragment.class.getName(),
						                                   bundle,
						                                   1021);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 504) {
				// 504 is the gallery request started from background position 0. The first pick is
				// copied to a temporary file, and that file is sent to crop, which comes back as
				// UCrop.REQUEST_CROP. A pick that can't be copied is not cropped.
				if (data != null && data.getExtras() != null
				    && data.getExtras().containsKey("selected_images")) {
					ArrayList<String> selectedImages = data.getExtras()
					                                       .getStringArrayList("selected_images");
					if (selectedImages != null && selectedImages.size() > 0) {
						// A fixed name in external storage, so each pick overwrites the previous
						// temporary copy.
						String tempPath = Environment.getExternalStorageDirectory() + "/tmp_siva.jpg";
						try {
							ImageExporter.saveRotatedCopy(selectedImages.get(0), tempPath);
							((HostActivity) getActivity()).cropImage(getActivity(), tempPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void addStickerCopy(final Bitmap bitmap) {
		// The sticker gets its own mutable copy, so it does not share the caller's bitmap object.
		Bitmap stickerbg = bitmap.copy(bitmap.getConfig(), true);
		d sticker
		    = new d(new BitmapDrawable(stickerbg));
		sticker.a(stickerbg);
		stickerView.e(sticker);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageView = view.findViewById(R.id.image);
		imageLayout = view.findViewById(R.id.imagelayout);
		originalBitmap = MainActivity.backgroundBitmap;
		// Immutable copy, so the sticker and StickerLutTask read a bitmap separate from
		// MainActivity.backgroundBitmap.
		stickerBitmap = originalBitmap.copy(originalBitmap.getConfig(), false);
		addSticker(stickerBitmap);
		ViewTreeObserver vto = imageLayout.getViewTreeObserver();
		// The container's size is known only after layout. The listener removes itself first so
		// that the resize runs once, not on every later layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The removal method was renamed at API 16, so older devices use the older name.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				containerHeight = imageLayout.getHeight();
				containerWidth = imageLayout.getWidth();
				// Index 0 of backgroundResIds is the starting background.
				baseBitmap = BitmapFactory.decodeResource(getActivity().getResources(), backgroundResIds[0]);
				displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
				float ratio = (float) displayBitmap.getWidth() / (float) displayBitmap.getHeight();
				fitContainerToRatio(ratio);
				imageView.setImageBitmap(displayBitmap);
				imageView.invalidate();
			}
		});
		filterrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		filterAdapter = new RecyclerViewAdapter(getActivity(), 0, filterList, new ImageClickListener() {
			@Override
			public void onImageClick(Object item) {
				// The clicked item is used directly as an index into lutResIds.
				selectedFilter = (Integer) item;
				g currentSticker = stickerView.getCurrentSticker();
				// In both cases displayBitmap is reset from baseBitmap, but it is shown only when
				// no d sticker is selected. With a d sticker selected, the sticker is given its
				// own e() value again.
				if (selectedFilter == 0) {
					// "No filter" - reset to original
					displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), false);
					if (currentSticker != null && currentSticker instanceof d) {
						filteredBitmap = ((d) currentSticker).e();
					} else {
						filterApplied = false;
						imageView.setImageBitmap(displayBitmap);
					}
					if (currentSticker != null && currentSticker instanceof d) {
						replaceStickerImage(filteredBitmap);
					}
				} else if (currentSticker != null && currentSticker instanceof d) {
					new StickerLutTask().execute();
					filterApplied = false;
				} else {
					filterApplied = true;
					new BackgroundLutTask().execute();
				}
			}
		});
		backgroundrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		backgroundAdapter
		    = new RecyclerViewAdapter(getActivity(), 2, backgroundList, new ImageClickListener() {
			@Override
			public void onImageClick(Object item) {
				int position = (Integer) item;
				// Position 0 opens the gallery (result code 504, one image only), position 1 opens
				// the color picker, and every other position indexes backgroundResIds directly.
				if (position == 0) {
					((SubActivity) getActivity()).action = "set_bg";
					// Without storage permission the gallery is not opened, but the "set_bg"
					// action stays set.
					boolean permissionGranted = PermissionHelper.getInstance().checkStoragePermission(getActivity());

					if (permissionGranted) {
						Intent intent = new Intent(getActivity(), GalleryActivity.class);
						intent.putExtra("is_multi_select", true);
						intent.putExtra("file_type_selected", false);
						intent.putExtra("max_select_images", 1);
						intent.putExtra("exact_select_images", 1);
						startActivityForResult(intent, 504);
					}
				} else if (position == 1) {
					// The dialog is shown with id 1 and preset to pickerColor.
					ColorPickerDialog.newBuilder()
					          .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
					          .setAllowPresets(false)
					          .setColor(pickerColor)
					          .setDialogId(1)
					          .setShowAlphaSlider(false)
					          .show(getActivity());
				} else {
					// backgroundThumbIds and backgroundResIds both hold 27 entries, so a list
					// position maps to the same index in each.
					baseBitmap = BitmapFactory.decodeResource(getActivity().getResources(), backgroundResIds[position]);
					displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), false);
					float ratio = (float) displayBitmap.getWidth() / (float) displayBitmap.getHeight();
					fitContainerToRatio(ratio);
					// The view is set from the resource rather than from displayBitmap; a
					// following BackgroundLutTask replaces it with the filtered bitmap.
					imageView.setImageResource(backgroundResIds[position]);
					imageLayout.requestLayout();
					imageView.invalidate();
					// Reapply filter to new background
					if (filterApplied && selectedFilter != 0) {
						new BackgroundLutTask().execute();
					}
				}
			}
		});
		backgroundrecycle.setAdapter(backgroundAdapter);
		filterrecycle.setAdapter(filterAdapter);
		stickerView.b(true);
	}

	public void saveCollage() {
		// The layout's drawing cache is captured between stickerView.a(true) and a(false), so the
		// saved image includes the background and the stickers as drawn at that moment.
		stickerView.a(true);
		imageLayout.setDrawingCacheEnabled(true);
		originalBitmap = imageLayout.getDrawingCache();
		stickerView.a(false);
		String imagePath = ImageHelper.getInstance().saveBitmapToGallery(originalBitmap, null);
		ImageHelper.getInstance().scanFile(getActivity(), imagePath);
		imageLayout.setDrawingCacheEnabled(false);
		Bundle bundle = new Bundle();
		bundle.putString("path", imagePath);
		((HostActivity) getActivity()).startSubActivity(DoneFragment.class.getName(), bundle);
		// The ad is shown only if a() on it returns true; otherwise saving continues without it.
		if (interstitialAd.a()) {
			interstitialAd.b();
		}
		originalBitmap.recycle();
	}

	/**
	 * Each call closes whichever list is open, with the background list first; only when both are
	 * hidden does it finish the activity.
	 */
	public void hideOptionsPanel() {
		if (backgroundrecycle.getVisibility() == View.VISIBLE) {
			backgroundrecycle.setVisibility(View.GONE);
		} else if (filterrecycle.getVisibility() == View.VISIBLE) {
			filterrecycle.setVisibility(View.GONE);
		} else {
			getActivity().finish();
		}
	}

	// Scales the bitmap so that it fits the available screen area
	public Bitmap scaleToCanvas(Bitmap bitmap) {
		// Example with a 1080 by 1920 screen, which leaves 1080 by 1670: a 2000 by 1000 image is
		// wider, so it becomes 1080 by 540. An 800 by 2400 image is not wider but is taller, so it
		// becomes 556 by 1670. A 500 by 500 image is neither, so it is fitted to width as 1080 by
		// 1080.
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float finalWidth = MainActivity.screenWidth;
		// 250 is subtracted from the screen height before fitting.
		float finalHeight = MainActivity.screenHeight - 250;
		float ratio = bitmapWidth / bitmapHeight; // width to height
		float iratio = bitmapHeight / bitmapWidth; // height to width
		if (bitmapWidth > finalWidth || !(bitmapHeight > finalHeight)) {
			finalHeight = (finalWidth) * iratio;
		} else {
			finalWidth = (finalHeight) * ratio;
		}
		// The float sizes are truncated to int, and filtering is off.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) finalWidth, (int) finalHeight, false);
		return bitmap;
	}

	public void setCanvasColor(int dialogId, int color) {
		// The image is cleared so that the background color shows through the view.
		pickerColor = color;
		imageView.setImageBitmap(null);
		imageView.setBackgroundColor(color);
	}

	int[] backgroundResIds
	    = {R.drawable.background1, R.drawable.background1, R.drawable.background1, R.drawable.background2, R.drawable.background3,
	        R.drawable.background6, R.drawable.background7, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
	        R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12,
	        R.drawable.a13, R.drawable.a14, R.drawable.a15, R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19,
	        R.drawable.a20};
	/**
	 * Positions 0 and 1 are the gallery and color-picker entries; from position 2 on, each
	 * thumbnail lines up with the same index in backgroundResIds.
	 */
	Integer[] backgroundThumbIds
	    = {R.drawable.agallery, R.drawable.a_color_picker, R.drawable.background1, R.drawable.background2, R.drawable.background3,
	        R.drawable.background6, R.drawable.background7, R.drawable.a1icon, R.drawable.a2icon, R.drawable.a3icon,
	        R.drawable.a4icon, R.drawable.a5icon, R.drawable.a6icon, R.drawable.a7icon, R.drawable.a8icon, R.drawable.a9icon,
	        R.drawable.a10icon, R.drawable.a11icon, R.drawable.a12icon, R.drawable.a13icon, R.drawable.a14icon, R.drawable.a15icon,
	        R.drawable.a16icon, R.drawable.a17icon, R.drawable.a18icon, R.drawable.a19icon, R.drawable.a20icon};
	/**
	 * filterThumbIds and lutResIds both have 7 entries; position 0 is "no filter", so the tasks
	 * are started only with indices 1 to 6.
	 */
	Integer[] filterThumbIds
	    = {R.drawable.filter0, R.drawable.filter2, R.drawable.filter4, R.drawable.filter6, R.drawable.filter8,
	        R.drawable.filter9, R.drawable.filter10};
	int selectedFilter = 0;
	int[] lutResIds = {
	    R.drawable.pink, R.drawable.sexylib, R.drawable.ceremony, R.drawable.lut_bleach, R.drawable.lut_bw_contrast,
	    R.drawable.lut_instant, R.drawable.lut_punch};
	boolean showBackgroundFirst = true;
	boolean lutEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists must exist before onViewCreated builds the adapters from them.
		filterList = Arrays.asList(filterThumbIds);
		backgroundList = Arrays.asList(backgroundThumbIds);
		// A single RenderScript context serves both tasks and is destroyed in onDestroy.
		renderScript = RenderScript.create(getActivity());
	}
	@OnClick
	void onClick(View view) {
		// The change and filter buttons work as mirrored toggles. If the other list is open, it is
		// hidden and this one is shown. If this list is open, it is hidden. If neither is open,
		// this one is shown.
		switch (view.getId()) {
			case R.id.change:
				if (filterrecycle.getVisibility() == View.VISIBLE) {
					filterrecycle.setVisibility(View.GONE);
				} else if (backgroundrecycle.getVisibility() == View.VISIBLE) {
					backgroundrecycle.setVisibility(View.GONE);
					break;
				}
				backgroundrecycle.setVisibility(View.VISIBLE);
				break;
			case R.id.collage:
				((SubActivity) getActivity()).handleAction("EDITGALLERY");
				break;
			case R.id.filter:
				if (backgroundrecycle.getVisibility() == View.VISIBLE) {
					backgroundrecycle.setVisibility(View.GONE);
				} else if (filterrecycle.getVisibility() == View.VISIBLE) {
					filterrecycle.setVisibility(View.GONE);
					break;
				}
				filterrecycle.setVisibility(View.VISIBLE);
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	class BackgroundLutTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... voids) {
			if (lutScript == null) {
				lutScript = ScriptIntrinsic3DLUT.create(renderScript,
						Element.U8_4(renderScript));
			}
			// Each run starts from the unfiltered baseBitmap, so choosing a second filter replaces
			// the first instead of stacking on it.
			sourceBitmap = baseBitmap.copy(baseBitmap.getConfig(), false);
			lutResult = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), sourceBitmap.getConfig());
			lutInAlloc = Allocation.createFromBitmap(renderScript, sourceBitmap);
			lutOutAlloc = Allocation.createFromBitmap(renderScript, lutResult);

			lutBitmap = BitmapFactory.decodeResource(getResources(),
					lutResIds[selectedFilter]);
			int width = lutBitmap.getWidth();
			int height = lutBitmap.getHeight();
			// The LUT image is read as a row of size tiles, each size by size. Example: a 64 by 8
			// image gives size 8.
			int size = width / height;
			int[] srcPixels = new int[width * height];
			int[] outPixels = new int[width * height];
			lutBitmap.getPixels(srcPixels, 0, width, 0, 0, width, height);
			int outIdx = 0;
			// Pixel (column z*size+x, row y) goes to outPixels[(x*size+y)*size+z]. Example with
			// size 8, x=1, y=2, z=3: srcIdx = 2*64+1 = 129, plus z*height = 24, gives 153 (row 2,
			// column 25), stored at (1*8+2)*8+3 = 83.
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					int srcIdx = y * width + x;
					for (int z = 0; z < size; z++) {
						outPixels[outIdx++] = srcPixels[z * height + srcIdx];
					}
				}
			}
			Type.Builder tb = new Type.Builder(renderScript,
					Element.U8_4(renderScript));
			// The cube holds size*size*size cells, which equals width*height only when the image
			// is size*size wide and size tall.
			tb.setX(size).setY(size).setZ(size);
			Type lutType = tb.create();
			lutCubeAlloc = Allocation.createTyped(renderScript, lutType);
			lutCubeAlloc.copyFromUnchecked(outPixels);
			lutScript.setLUT(lutCubeAlloc);

			// Every input pixel is mapped through the cube into lutOutAlloc and then copied back
			// into lutResult.
			lutScript.forEach(lutInAlloc, lutOutAlloc);
			lutOutAlloc.copyTo(lutResult);
			// The allocations are freed after each run; the script is kept for the next task.
			lutInAlloc.destroy();
			lutOutAlloc.destroy();
			lutCubeAlloc.destroy();
			return lutResult;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread and replaces displayBitmap with the filtered result, which
			// then stays in place until the next background choice or filter.
			displayBitmap = result;
			imageView.setImageBitmap(displayBitmap);
		}
	}

	/**
	 * LUT filter applied to the bitmap of the currently selected sticker.
	 */
	class StickerLutTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... voids) {
			if (lutScript == null) {
				lutScript = ScriptIntrinsic3DLUT.create(renderScript,
						Element.U8_4(renderScript));
			}
			// stickerBitmap is used as is, not copied; onPreExecute has already set it from the
			// selected sticker.
			sourceBitmap = stickerBitmap;
			lutResult = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), sourceBitmap.getConfig());
			lutInAlloc = Allocation.createFromBitmap(renderScript, sourceBitmap);
			lutOutAlloc = Allocation.createFromBitmap(renderScript, lutResult);

			lutBitmap = BitmapFactory.decodeResource(getResources(),
					lutResIds[selectedFilter]);
			int width = lutBitmap.getWidth();
			int height = lutBitmap.getHeight();
			// Same tile layout and cube reordering as in BackgroundLutTask.
			int size = width / height;
			int[] srcPixels = new int[width * height];
			int[] outPixels = new int[width * height];
			lutBitmap.getPixels(srcPixels, 0, width, 0, 0, width, height);
			int outIdx = 0;
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					int srcIdx = y * width + x;
					for (int z = 0; z < size; z++) {
						outPixels[outIdx++] = srcPixels[z * height + srcIdx];
					}
				}
			}
			Type.Builder tb = new Type.Builder(renderScript,
					Element.U8_4(renderScript));
			tb.setX(size).setY(size).setZ(size);
			Type lutType = tb.create();
			lutCubeAlloc = Allocation.createTyped(renderScript, lutType);
			lutCubeAlloc.copyFromUnchecked(outPixels);
			lutScript.setLUT(lutCubeAlloc);

			lutScript.forEach(lutInAlloc, lutOutAlloc);
			lutOutAlloc.copyTo(lutResult);
			lutInAlloc.destroy();
			lutOutAlloc.destroy();
			lutCubeAlloc.destroy();
			return lutResult;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Views are touched only in onPostExecute, which runs on the UI thread. The result is
			// this task's own, as a later task reuses the shared fields.
			filteredBitmap = result;
			replaceStickerImage(filteredBitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. If the selected sticker is a d, its e()
			// value becomes the filter source; otherwise the previous stickerBitmap is filtered.
			g currentSticker = stickerView.getCurrentSticker();
			if (currentSticker != null && currentSticker instanceof d) {
				stickerBitmap = ((d) currentSticker).e();
			}
		}
	}
	@Override
	public void onDestroy() {
		// The script is destroyed before the RenderScript context that created it, then each
		// bitmap still alive is recycled, each one guarded against null and repeated recycling.
		super.onDestroy();
		// LUT resources
		if (lutScript != null) lutScript.destroy();
		renderScript.destroy();
		if (scratchBitmap != null && !scratchBitmap.isRecycled()) scratchBitmap.recycle();
		if (previewBitmap != null && !lutResult.isRecycled()) lutResult.recycle();
		if (lutBitmap != null && !lutBitmap.isRecycled()) lutBitmap.recycle();
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
		// Sticker and background bitmaps
		if (stickerBitmap != null && !stickerBitmap.isRecycled()) stickerBitmap.recycle();
		if (originalBitmap != null && !originalBitmap.isRecycled()) originalBitmap.recycle();
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) filteredBitmap.recycle();
		if (baseBitmap != null && !baseBitmap.isRecycled()) baseBitmap.recycle();
		if (displayBitmap != null && !displayBitmap.isRecycled()) displayBitmap.recycle();
	}
}
