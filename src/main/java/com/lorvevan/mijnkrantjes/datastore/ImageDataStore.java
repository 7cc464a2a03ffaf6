package com.lorvevan.mijnkrantjes.datastore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lorvevan.mijnkrantjes.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton image loader with three levels: an in-memory bitmap map, files in the app cache
 * directory, then the network, filled by one background worker at a time.
 */
public class ImageDataStore
{

	public static final String CACHEFILE_PREFIX = "mk_";

	private WorkerTask task;
	private static ImageDataStore instance;

	private Context context;

	/**
	 * Keyed by the URL's hashCode, so two URLs with the same hash share one entry.
	 */
	private ConcurrentHashMap<Integer, Bitmap> map = new ConcurrentHashMap<Integer, Bitmap>();

	private ArrayList<QueueItem> queue = new ArrayList<QueueItem>();

	private boolean isInitialized = false;
	private File cacheDir;

	/**
	 * Cap applied only by getImage with limitQueueSize set.
	 */
	private static final int MAX_QUEUE_SIZE = 10;

	public static final long PRUNE_INTERVAL = 500000L;

	// classes

	class QueueItem
	{
		public ImageView imgView;
		public Bitmap bitmap;
		public String url;

		public QueueItem()
		{

		}

		public QueueItem(ImageView img, String url)
		{
			this.imgView = img;
			this.url = url;
		}
	}

	/**
	 * Drains the shared queue one item at a time until it is empty or cancel is set. The queue, map
	 * and cache folder are the ones the store had when the worker started, so a destroy meanwhile
	 * leaves this run its own.
	 */
	class WorkerTask extends AsyncTask<Void, QueueItem, Void>
	{

		private QueueItem queueItem;

		public boolean isDone = false;
		public boolean cancel = false;

		@Override
		protected Void doInBackground(Void... args)
		{
			final ArrayList<QueueItem> queue = ImageDataStore.this.queue;
			final ConcurrentHashMap<Integer, Bitmap> map = ImageDataStore.this.map;
			final File cacheDir = ImageDataStore.this.cacheDir;
			Bitmap b = null;
			while (!cancel)
			{
				// Taken under the lock that getImage holds: an item it adds now is either taken
				// here, or finds this worker done and starts a new one.
				synchronized (ImageDataStore.this)
				{
					isDone = queue.isEmpty();
					if (isDone)
					{
						break;
					}
					queueItem = queue.remove(0);
				}
				// A memory hit is published straight away, and b being non-null skips the file and
				// network steps.
				if (map.containsKey(queueItem.url.hashCode()))
				{
					queueItem.bitmap = map.get(queueItem.url.hashCode());
					b = queueItem.bitmap;
					publishProgress(queueItem);
				}

				if (b == null)
				{
					// Every file in the cache directory is scanned for the name prefix plus hash,
					// so lookup cost grows with the cache size.
					File[] cachedFiles = cacheDir.listFiles();

					for (File file : cachedFiles)
					{
						// Every cached file seen is marked for removal when the VM exits.
						file.deleteOnExit();

						if (file.getName().equals(CACHEFILE_PREFIX + queueItem.url.hashCode()))
						{
							try
							{
								BitmapFactory.Options options = new BitmapFactory.Options();
								// The first decode reads only the dimensions so the sample size
								// can be chosen before the real decode.
								options.inJustDecodeBounds = true;
								FileInputStream in = new FileInputStream(file);
								b = BitmapFactory.decodeStream(in, null, options);
								in.close();
								options.inSampleSize = calculateInSampleSize(options, 150, 150);
								options.inJustDecodeBounds = false;
								in = new FileInputStream(file);
								b = BitmapFactory.decodeStream(in, null, options);
								in.close();
								if (b != null)
								{
									if (!map.containsKey(queueItem.url.hashCode()))
									{
										map.put(queueItem.url.hashCode(), b);
									}

									queueItem.bitmap = b;
									publishProgress(queueItem);
								}
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}

				if (b == null)
				{
					try
					{
						URL link = new URL(queueItem.url);
						InputStream is = link.openStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						byte[] buffer = new byte[512];
						int readCount;
						try
						{
							while ((readCount = is.read(buffer)) > -1)
							{
								baos.write(buffer, 0, readCount);
							}
						}
						finally
						{
							is.close();
						}
						baos.flush();

						byte[] bitmapData = baos.toByteArray();
						baos.close();

						File cacheFile = new File(cacheDir, CACHEFILE_PREFIX
								+ queueItem.url.hashCode());
						cacheFile.deleteOnExit();
						// If the cache file already exists or cannot be written, the bytes are
						// decoded at full size and not saved.
						if (cacheFile.createNewFile() && cacheFile.canWrite())
						{
							FileOutputStream fos = new FileOutputStream(cacheFile);
							try
							{
								fos.write(bitmapData);

								fos.flush();
							}
							finally
							{
								fos.close();
							}

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							b = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
							options.inSampleSize = calculateInSampleSize(options, 150, 150);
							options.inJustDecodeBounds = false;
							b = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
							queueItem.bitmap = b;

							if (b != null)
							{
								map.put(queueItem.url.hashCode(), b);
							}
							else
							{
								// A failed decode shows and stores the fallback icon under the URL, so
								// later calls show the icon rather than fetching again.
								queueItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.icon_news_inv);
								map.put(queueItem.url.hashCode(), queueItem.bitmap);
							}
							publishProgress(queueItem);
						}
						else
						{
							b = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);

							if (b != null)
							{
								queueItem.bitmap = b;
								publishProgress(queueItem);
								map.put(queueItem.url.hashCode(), b);
							}
						}
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// Reset so the next queue item starts without a bitmap.
				b = null;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(QueueItem... values)
		{
			super.onProgressUpdate(values);

			if (values != null)
			{
				if (values[0] != null)
				{
					// Skips views recycled for another URL since the item was queued.
					if (values[0].url.equals(values[0].imgView.getTag())
							&& !cancel)
					{
						values[0].imgView.setImageBitmap(values[0].bitmap);
						values[0].imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						values[0].imgView.clearAnimation();
						values[0].imgView.invalidate();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void result)
		{
			isDone = true;
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled()
		{
			cancel = true;
			isDone = true;
			super.onCancelled();
		}

		// utility methods

		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
		{
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth)
			{

				// Calculate ratios of height and width to requested height and
				// width
				if (width > height)
				{
					inSampleSize = Math.round((float) height / (float) reqHeight);
				}
				else
				{
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}
			return inSampleSize;
		}
	}

	// methods

	private ImageDataStore(Context context)
	{
		if (!isInitialized)
		{
			this.cacheDir = context.getCacheDir();
			isInitialized = true;
			setContext(context);
		}
	}

	/**
	 * For first initialization of the Image Data Store you need to call this
	 * method with a Non-Null Context argument.
	 * 
	 * @param context
	 * @return ImageDataStore instance
	 * @throws NullPointerException
	 *             if context is null
	 */
	public static ImageDataStore getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("Context is NULL");
		}

		// The context from the first call is the one kept; contexts passed later are ignored.
		if (instance == null)
		{
			instance = new ImageDataStore(context);
		}

		return instance;
	}

	/**
	 * Always call for first initialization of Image Data Store with Context
	 * first.
	 * 
	 * @return {@link ImageDataStore} instance
	 * @throws IllegalStateException
	 *             if not initialized with Context
	 */
	public static ImageDataStore getInstance()
	{
		if (instance == null)
		{
			throw new IllegalStateException(
					"Image Data Store is not initialized with a context yet! Use getInstance(Context) before this call");
		}

		return instance;
	}

	/**
	 * Cancel and stop intermediate downloading and clear queue
	 */
	public synchronized void cancel()
	{
		if (task != null)
		{
			task.cancel(true);
		}

		if (queue != null)
		{
			queue.clear();
		}
	}

	/**
	 * Remove all references from themselves, so that all associated resources
	 * are getting released for GC.
	 */
	public synchronized void destroy()
	{
		if (map != null)
		{
			map.clear();
		}
		// After destroy the map and queue are null, so this object must not be used again;
		// getInstance(Context) builds a new one.
		map = null;
		cacheDir = null;

		if (queue != null)
		{
			queue.clear();
		}
		queue = null;

		instance = null;
	}

	/**
	 * Gets an image from the memory cache, or queues it for loading from the
	 * file cache or the network.
	 * 
	 * @param img
	 *            {@link ImageView} to update
	 * @param url
	 *            Location to be downloaded
	 */
	public synchronized void getImage(ImageView img, String url)
	{
		if (map.containsKey(url.hashCode()))
		{
			img.setImageBitmap(map.get(url.hashCode()));
			img.clearAnimation();
		}
		else
		{
			queue.add(new QueueItem(img, url));

			// A new worker starts only if none exists or the last one finished; otherwise the
			// running worker picks up the new item.
			if (task == null || task.isDone)
			{
				task = new WorkerTask();
				task.execute();
			}

			// A placeholder is shown right away; the worker swaps in the real bitmap later.
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageResource(R.drawable.icon_news_inv);
		}
	}

	/**
	 * Gets an image from the memory cache, or queues it for loading from the
	 * file cache or the network.
	 * 
	 * @param img
	 *            {@link ImageView} to update
	 * @param url
	 *            Location to be downloaded
	 * @param limitQueueSize
	 *            if TRUE, remove oldest items while the queue holds
	 *            MAX_QUEUE_SIZE ({@link ImageDataStore#MAX_QUEUE_SIZE}) or
	 *            more items
	 */
	public synchronized void getImage(ImageView img, String url, boolean limitQueueSize)
	{
		if (limitQueueSize)
		{
			// Drops the oldest pending requests first, so the views scrolled past longest ago are
			// the ones that lose their load.
			while (queue.size() >= MAX_QUEUE_SIZE)
			{
				queue.remove(0);
			}
		}

		getImage(img, url);
	}

	/**
	 * Forces pruning of the cache
	 * 
	 * @param stopTask
	 *            Cancel downloading task before pruning
	 * @param destroy
	 *            Final cleansing and destroy instance
	 */
	public synchronized void pruneCache(boolean stopTask, boolean destroy)
	{
		if (stopTask)
		{
			cancel();
		}

		// Deletes every file in the cache directory, including ones this class did not write,
		// since no prefix check is made.
		if (cacheDir != null)
		{
			File[] cachedFiles = cacheDir.listFiles();
			for (File file : cachedFiles)
			{
				if (file.exists())
				{
					Log.d("mijn Krantjes", "Deleting File: " + file.getName());
					if (!file.delete())
					{
						Log.d("mijn Krantjes", "File could not be deleted!" + file.getName());
					}
				}
			}
		}

		if (destroy)
		{
			destroy();
		}
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

}
