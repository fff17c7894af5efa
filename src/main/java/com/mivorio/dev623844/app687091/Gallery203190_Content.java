/*
 * Shows a swipeable pager of photos bundled as assets. The file, title and caption string arrays
 * supply each page, and the index_position extra of the launching intent picks the first page. One
 * caption flag is kept across recreation in the saved state and pushed to the pager fragments as
 * pages scroll, settle or the captions option is toggled. The wallpaper actions first check
 * storage write permission. They then either export the asset to the public pictures folder and
 * offer an attach-data chooser, or stream the asset straight into WallpaperManager, and a
 * wallpaper-changed receiver reports success. Sharing, when its flag is on, copies the asset to
 * private storage and hands a provider Uri to a chooser.
 */
package com.mivorio.dev623844.app687091;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own page-change listener so caption visibility follows whichever pages are on
 * screen.
 */
public class Gallery203190_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager viewPager;
    int startIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Request code for the storage permission; requestStoragePermission sets it to 2, the only
     * code onRequestPermissionsResult handles itself.
     */
    private int permissionRequestCode;
    private boolean useIntentIndex = true;

    /**
     * Wallpaper actions are offered only when PurchaseChecker reports no restriction; the value is
     * read once per activity instance.
     */
    private boolean wallpaperEnabled = !PurchaseChecker.isRestricted();
    /**
     * Gates the share context item, the share options item and both share-intent builders.
     */
    private boolean shareEnabled = false;
	/**
	 * Decides whether the captions option appears at all, and gives the caption state on a fresh
	 * start.
	 */
	private boolean captionsEnabled = true;
	/**
	 * Shared across instances; shouldShowBanner asks it whether the banner should appear.
	 */
	private static MivorioActivity.ContentHelper featureChecker = new MivorioActivity.ContentHelper();
	/**
	 * Current caption visibility for every page; saved and restored under the CaptionState key and
	 * passed to each new fragment in getItem.
	 */
	private boolean captionState = captionsEnabled;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct setStream call so the wallpaper-changed broadcast toasts success
     * only for a change this activity started; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;

	/**
	 * Obtained in onCreate before the adapter exists and handed to every fragment built in
	 * getItem.
	 */
	private ImageCache imageCache = null;

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// While dragging, the page at position and its right-hand neighbour are both visible, so
		// both get the current caption state without animation; position + 1 past the last page is
		// filtered out by setFragmentCaptions.
		setFragmentCaptions(position, captionState, false);
		setFragmentCaptions(position + 1, captionState, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		viewPager.photoDragStartedListener = null;
		setFragmentCaptions(position, captionState, false);
	}

	/**
	 * Ignores out-of-range positions. FragmentStatePagerAdapter.instantiateItem returns the
	 * existing fragment for a position and builds one through getItem otherwise, so this can also
	 * create a page that is not yet shown.
	 */
	private void setFragmentCaptions(int position, boolean state, boolean animated) {
		if(position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if(fragment != null) {
				fragment.setCaptionsVisible(state, animated);
			}
		}
	}
	
	/**
	 * Builds one PhotoViewerFragment per entry of the photo file array and keeps weak references
	 * to live fragments by position, so the captions toggle can reach off-screen pages without
	 * keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		 /**
		  * Position to weak fragment reference; destroyItem clears entries but never removes them,
		  * so a key can map to an empty reference.
		  */
		 Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			Resources resources = getResources();
			// The page count is the length of the file array; titles and captions are read at the
			// same position, so all three arrays must be at least this long.
			return resources.getStringArray(R.array.Gallery203190_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if(resources != null) {
				String[] files = resources.getStringArray(R.array.Gallery203190_photo_files);
				String[] names = resources.getStringArray(R.array.Gallery203190_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery203190_photo_captions);
	
				if(files != null && names != null && captions != null) {
					// The asset path is the gallery folder plus the file entry, so an entry a.jpg
					// becomes Gallery203190/gallery_0/a.jpg. The current caption state is passed
					// so a newly built page matches the others.
					return PhotoViewerFragment.newInstance("Gallery203190/gallery_0/" + files[position], names[position], captions[position], captionState, imageCache);
				}
			}
			
			return null;
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

            // Once the superclass has removed the fragment, its reference is cleared so the
            // captions loop skips this position.
            WeakReference<Fragment> fragment = fragmentReferences.get(position);
            if (fragment != null) {
            	fragment.clear();
            }
		}

		@Override
        public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);

			if(fragment != null) {
				PhotoViewerFragment viewFragment = (PhotoViewerFragment) fragment;
				
	            // Any older reference for the position is cleared before the new one is stored,
	            // leaving one live entry per position.
	            WeakReference<Fragment> oldFragment = fragmentReferences.get(position);
	            if (oldFragment != null) {
	                oldFragment.clear();
	            }
	            fragmentReferences.put(position, new WeakReference<Fragment>(viewFragment));
			}
            return fragment;
        }
	}

	@Override
	protected final boolean shouldShowBanner() {
		// The banner decision is delegated to the shared helper with the key none.
		return featureChecker.isEnabled(this, "none");
	}
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery203190_activity_title);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeStyle() {
		// Maps the two unpinned detail styles from the base class to their pinned counterparts;
		// every other style passes through unchanged.
		int styleResID = super.getThemeStyle();
		if(styleResID == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			styleResID = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(styleResID == R.style.DetailOverrides_UnpinnedNoImage) {
			styleResID = R.style.DetailOverrides_PinnedNoImage;
		}
		return styleResID;
	}
    
    @Override
    public final void initAds() {
    	super.initAds();
    	// Places the content-position banner in contentAdLayout after the base setup; onCreate
    	// requests the same banner again.
    	AdBannerHelper.showBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        // A saved state restores the caption flag, defaulting to visible when the key is absent;
        // otherwise the configured default applies.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
        	captionState = captionsEnabled;
        }

		// The cache must exist before the adapter is created, since getItem passes it to each
		// fragment.
		imageCache = ImageCache.getInstance(this);
		
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels; at a display density of 2.0 this is 32
        // px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Intent intent = getIntent();
            final Bundle extras = intent.getExtras();
            // A missing bundle or key yields the -1 sentinel, which leaves the pager on page 0;
            // otherwise the page is selected without animation.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

		AdBannerHelper.showBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
			// Reads the same key as onCreate, with the same default of visible.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
    	super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds only the items whose flags are on, each in its own group, so onContextItemSelected
        // can dispatch on the group id alone.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(PHOTO_CONTEXT_MENU_GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(PHOTO_CONTEXT_MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions work on the page currently shown; -1 falls through to the base handling.
        final int itemIndex = viewPager.getCurrentItem();
        if (itemIndex == -1) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            case PHOTO_CONTEXT_MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Wallpaper goes through the permission check, which calls applyWallpaper once
                    // write permission is held.
                    requestStoragePermission();
                }
                break;
            // Consumed without any action.
            case PHOTO_CONTEXT_MENU_GROUP_ALL:
            	break;
            case PHOTO_CONTEXT_MENU_GROUP_SHARE:
                if (shareEnabled) {
                	Intent intent = createShareChooser(itemIndex);
                	if(intent != null) {
                		startActivity(intent);
                	}
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    private Uri exportImage(int index, boolean wallpaper) {
        final String file = getPhotoPath(index);
        if (file != "") {
            Uri fileUri = Uri.parse(file);
            final String fileName;
            final String fileExtension;
            if (fileUri != null) {
                String name = fileUri.getLastPathSegment();
                String extension = name.substring(name.lastIndexOf("."));
                if(wallpaper) {
                	if(name == null || "".equals(name)) {
                		name = "wallpaper";
                		extension = ".jpg";
                	} else {
                		extension = name.substring(name.lastIndexOf("."));
                		name = "wallpaper";
                	}
                } else if(name == null || "".equals(name)) {
                	name = "image";
                	extension = ".jpg";
                }
                
                fileName = name;
                fileExtension = extension;
            } else {
            	return null;
            }

            File filesDir;
            // From Froyo on, the public Pictures directory API is used; older versions build the
            // same kind of path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Love Pink Wallpaper");
            } else {
                filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Love Pink Wallpaper");
            }
            if(!filesDir.exists()) {
                // A failure to create the folders shows up later as an IOException when the output
                // file is opened, and the catch below handles it.
                filesDir.mkdirs();
            }

            final String filesDirPath = filesDir.getAbsolutePath();
            
            String fileUriString = null;
            if(filesDirPath != null) {
            	fileUriString = uniqueFilePath(filesDirPath, fileName, fileExtension);
            }
            
            Uri imageFileUri = null;
            File imageFile = null;
            if(fileUriString != null) {
            	imageFileUri = Uri.parse(fileUriString);
            	if(imageFileUri != null) {
            		imageFile = new File(imageFileUri.getPath());
            	}
            }

            if(imageFile != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package; a
                    // compressed asset throws an IOException, which the catch handles.
                    AssetFileDescriptor imageFd = getResources().getAssets().openFd(file);
                    copyAsset(imageFd, imageFile);
                    // Asks the media scanner to index the new file so it can appear in the media
                    // database.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file and no Uri behind.
                    imageFile.delete();
                    imageFileUri = null;
                }
            }

            return imageFileUri;
        }
        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds its content Uri from _ID, so id 42 gives the external images Uri with /42 appended.
     * If no row matches but the file exists, it inserts a row holding just the path and returns
     * that Uri; otherwise it returns null. The cursor is closed in every branch by the finally
     * block.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFilePath(final String basePath, final String fileName, final String fileExtension) {
        String actualFileName = fileName + fileExtension;
        File file = new File(basePath, actualFileName);
        int additive = 0;
        while(file.exists()) {
            ++additive;
            actualFileName = fileName + additive + fileExtension;
            file = new File(basePath, actualFileName);
        }
        
        return "file://" + basePath + File.separator + actualFileName;
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks; an IOException during the copy
     * is printed and rethrown to the caller, and the streams are closed in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destinationFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;

        try {
        	byte data[] = new byte[8192];
        	int count;

        	input = new BufferedInputStream(assetFd.createInputStream());
        	output = new BufferedOutputStream(new FileOutputStream(destinationFile));

        	// read returns -1 only at the end of the stream, so every chunk, including a short
        	// last one, is written with its actual length.
        	while ((count = input.read(data)) != -1) {
        		output.write(data, 0, count);
    		}

        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
        	try {
        		if(input != null) {
        			input.close();
        		}

        		if(output != null) {
        			output.close();
        		}
        	} catch(IOException e) {
        		e.printStackTrace();
        		
        		throw e;
        	}
        }
    }

    private void showDialog(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by the button argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Every context item uses item id 0, so these group ids are the only key onContextItemSelected
     * switches on.
     */
    private static final int PHOTO_CONTEXT_MENU_GROUP_ALL = 2;
    private static final int PHOTO_CONTEXT_MENU_GROUP_WALLPAPER = 1;
    private static final int PHOTO_CONTEXT_MENU_GROUP_SHARE = 3;

	/**
	 * Copies the asset to a file in private storage named by the current time in milliseconds plus
	 * the asset's extension, so a .jpg copied at 1000 ms becomes 1000.jpg. The file is wrapped in
	 * a provider Uri with read permission granted to the receiver. Any exception, including one
	 * from the provider lookup, yields null.
	 */
	private Intent createShareIntent(int itemIndex) {
    	if(!shareEnabled) {
    		return null;
    	}
    	
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
    	
    	final String file = getPhotoPath(itemIndex);
		String extension, fileName;
        File privateOutput;
    	if (file != "") {
    		extension = file.substring(file.lastIndexOf("."));
    		fileName = System.currentTimeMillis() + extension;
    		privateOutput = new File(getFilesDir(), fileName);

    		try {
            	InputStream input = getAssets().open(file);
            	byte[] buffer = new byte[1024];
            	int read;
            	OutputStream output = new FileOutputStream(privateOutput);
            	// Copying stops as soon as read reports zero or fewer bytes.
            	while ((read = input.read(buffer, 0, buffer.length)) > 0) {
            		output.write(buffer, 0, read);
            	}
            	output.close();
            	input.close();

            	Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", privateOutput);
            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        	    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        	    return intent;
    		} catch (Exception e) {
    		}
    	}

		return null;
    }

	/**
	 * Wraps the share intent in a titled chooser; returns null when sharing is off or the copy
	 * failed.
	 */
	private Intent createShareChooser(int itemIndex) {
    	if(!shareEnabled) {
    		return null;
    	}

		Intent intent = createShareIntent(itemIndex);

		if(intent != null) {
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		
		return null;
    }

    /**
     * Returns the asset path for an index, or an empty string when the index is outside the file
     * array; callers check for that empty result before using the path.
     */
    private String getPhotoPath(int itemIndex) {
		String[] files = getResources().getStringArray(R.array.Gallery203190_photo_files);
		if(itemIndex >= 0 && itemIndex < files.length && files[itemIndex] != "") {
			return "Gallery203190/gallery_0/" + files[itemIndex];
		}

		return "";
	}
    
    private void applyWallpaper(int itemIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        
        // From Gingerbread on, or whenever WallpaperHelper asks for a chooser, the
        // export-and-chooser path is used; only older versions without it stream the asset
        // straight into WallpaperManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            chooseWallpaperApp(itemIndex);
        } else {
            final String file = getPhotoPath(itemIndex);
            if (file != "") {
                try {
                    // Marked pending before setStream so the wallpaper-changed broadcast that
                    // follows shows the success toast; a failure clears it and shows an error
                    // toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(file);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shows the success toast only for a change this activity started, then clears the flag so
     * later changes made elsewhere stay silent.
     */
    class WallpaperChangeReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Exports the image, resolves its MediaStore Uri and offers an ACTION_ATTACH_DATA chooser.
     * A failed export is reported with a toast. Returns quietly when no MediaStore Uri is found.
     * If no activity handles the chooser, it opens the system wallpaper picker when possible, and
     * otherwise sets the wallpaper directly.
     */
    private void chooseWallpaperApp(int itemIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        
        final String file = getPhotoPath(itemIndex);
        if (file != "") {
        	// The guard above makes wallpaperEnabled true here, so the export is always named
        	// wallpaper.
        	Uri exportedUri = exportImage(itemIndex, wallpaperEnabled);
            if (exportedUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File imageFile = new File(exportedUri.getPath());
        	Uri imageFileUri = findMediaUri(this, imageFile);

            if(imageFileUri == null) {
            	return;
            }
            
            Intent setAsChooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsChooserIntent.setDataAndType(imageFileUri, "image/*");
            setAsChooserIntent.putExtra("mimeType", "image/*");
            setAsChooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(setAsChooserIntent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                // Fallback order: the system picker when WallpaperHelper reports it available,
                // otherwise a direct setStream with the same pending-flag handling as
                // applyWallpaper.
                if(WallpaperHelper.canOpenWallpaperPicker()) {
                    WallpaperHelper.openWallpaperPicker(this);
                } else {
                    try {
                        if (file != "") {
                            try {
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(file);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                try {
                                    wallpaperManager.setStream(stream);
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch(NullPointerException e3) {
                    }
                }
            }
        }
    }

    /**
     * Runs applyWallpaper on the current page at once when write permission is already held.
     * Otherwise it requests the permission, first showing a rationale dialog when the system says
     * one is due, and a grant resumes the work in onRequestPermissionsResult. Both request paths
     * use code 2.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
    	if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        // Cancel does nothing, so the wallpaper action ends until the user starts
                        // it again.
                        if(button == DialogInterface.BUTTON_POSITIVE) {
                        	ActivityCompat.requestPermissions(Gallery203190_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
    		} else {
    			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    		}
    	} else {
    		applyWallpaper(viewPager.getCurrentItem());
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2 is handled here; the wallpaper proceeds only when the first result is a
        // grant, and a denial does nothing.
        switch(requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
	    if(menu != null) {
	    	
	    	if(!captionsEnabled) {
	    		menu.removeItem(R.id.captions);
	    	}
			
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
	    }
	    
		if(shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				// Flips the shared flag and animates only the visible page; new pages pick up the
				// flag later in getItem.
				captionState = !captionState;
				final int currentIndex = viewPager.getCurrentItem();

				setFragmentCaptions(currentIndex, captionState, true);
				
				// Only fragments that are still alive get their captions toggled
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					WeakReference<Fragment> reference = pagerAdapter.fragmentReferences.get(i);
					// A cleared or missing reference gives null, and that position is skipped.
					PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment) reference.get() : null;
					if(i != currentIndex && fragment != null) {
						fragment.setCaptionsVisible(captionState, false);
					}
				}

				return true;
			case R.id.share:
				startActivity(createShareChooser(viewPager.getCurrentItem()));
				return true;
				
			case R.id.set_as_wallpaper:
				// Goes through the same permission check as the context menu entry.
				requestStoragePermission();
				return true;
		    default:
		    	return super.onOptionsItemSelected(item);
		}
	}

}
