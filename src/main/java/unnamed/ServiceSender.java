/*
 * Downloads server resources over HTTP into local files. downloadAll walks a table of resources
 * and rejects paths that climb out of the target directory. It then downloads each file through
 * downloadToDir, which goes through saveStream to openConnection, openWithRedirect and openRaw.
 * Other threads set the volatile cancelled and paused flags; these are polled between files and
 * after each block read. throttle adds one-second gaps, uses smaller buffers and routes
 * connections through a timed helper, and the optional screen receives progress and completion
 * callbacks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public final class ServiceSender {
	
	private static int MAX_RETRIES = 3;
	private boolean throttle = true;
	private volatile boolean cancelled = false;
	private volatile boolean paused = false;
	private DownloadScreen screen;
	
	public ServiceSender(boolean throttle, DownloadScreen screen){
		this.throttle = throttle;
		this.screen = screen;
	}
	
    /*
     * Sets the cancelled flag. The InputStream read loop in the saveStream
     * method checks this flag every block to see whether the user has cancelled
     * the request. If so it aborts request processing.
     */
    public final void cancel() {
        this.cancelled = true;
    }
    
    public final void pause() {
        this.paused = true;
    }
    
    public final void resume() {
        this.paused = false;
    }
    
    public final boolean downloadAll(Hashtable resources, String path, String assetsServerResourcePath, String assetsServerName) {
    	path += assetsServerResourcePath; 
    	System.out.println("Trying to download to path: " + path + " resources: " + resources.toString());
        Enumeration e = resources.elements();
		while(e.hasMoreElements()){
			ResourceParser rp = (ResourceParser)e.nextElement();
			// Both names go into the local file path, so each is checked.
			if (!staysInsideBase(rp.getFileName()) || !staysInsideBase(rp.getTarget())) {
				System.out.println("Skipping resource outside download path: " + rp.getTarget() + " " + rp.getFileName());
				continue;
			}
			if(throttle){
				try{
					Thread.sleep(1000); 
				}catch(InterruptedException ie){}
			}
			// While paused, cancel is checked once per second, so a paused run can be cancelled
			// without being resumed first.
			while (paused) {
				try{
					//Está pausado, no hacer nada, solo esperar
					Thread.sleep(1000); 	
					if (cancelled) {
		        		return false;
		        	}
				}catch(InterruptedException ie){}
			}
			if (cancelled) {
        		return false;
        	}
			if (screen != null){
				screen.onProgress(0, 1);
			}
			try{
				int retries = 0;  
				boolean retry = false;
				do {
					retry = false;
					boolean success = false;
					try {
						// The resource's file name serves as both the remote name and the local
						// file name; the source is joined to the server name with a slash.
						success = downloadFile(rp.getFileName(), assetsServerName + "/" + rp.getSource(), path + rp.getTarget());
					} catch (CancelException e1) {
						// A cancel raised inside the transfer ends the run, as a cancel between
						// files does.
						e1.printStackTrace();
						throw e1;
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					if (!success) {
						// retries is never reset within a file, so each failure from the third on
						// asks the policy again. For example, fail, fail, fail gives retries 3 and
						// one shouldRetry call, and an answer of 0 cancels the whole run.
						retries++;
						if (retries >= MAX_RETRIES) {
							RetryPolicy policy = new RetryPolicy();
							int res = policy.shouldRetry();
							if (res == 0) {
								//Ya no se reintenta la descarga. Cancelar
								throw new CancelException(this);
							}
						}
						retry = true;
					} else {
						if (screen != null) {
							screen.onFileDone();
						}
					}
				} while (retry);

			} catch(CancelException ce){
				// A cancel ends the whole run with false, skipping the remaining resources and
				// onDone.
				return false;
			}
		}
		if (screen != null) {
			screen.onDone();
		}
        return true;
    }
    
	/**
	 * Returns false when any slash-separated segment is exactly "..", after backslashes become
	 * slashes, the text is lowercased and %2e is decoded. So "a\%2E%2E\b" becomes "a/../b" and is
	 * rejected, while "..." or "a..b" pass; null counts as inside.
	 */
	private static boolean staysInsideBase(String relative) {
		if (relative == null) {
			return true;
		}
		String p = StringUtils.replace(relative.replace('\\', '/').toLowerCase(), "%2e", ".");
		int start = 0;
		while (start <= p.length()) {
			int end = p.indexOf('/', start);
			if (end < 0) {
				end = p.length();
			}
			if ("..".equals(p.substring(start, end))) {
				return false;
			}
			start = end + 1;
		}
		return true;
	}
    
	/**
	 * The listener is styled and attached to the task before the worker thread starts, and the
	 * dialog is shown while the task runs; the async argument is not passed on.
	 */
	public final void startDownload(String serverModelName, String sourceUrl, String serverModelFileName, String targetPath, boolean async, ActionPair style) {
		RequestListener listener = new RequestListener(Localization.getInstance().getString("conf.downloadfile", "conf.downloadfile"), "spinner");
		listener.applyStyles(style);
		RequestTask task = new RequestTask(this, serverModelName, sourceUrl, serverModelFileName, targetPath, true);
		task.setListener(listener);
		Thread thread = new Thread(task);
		thread.start();
		listener.show();
	}   
	
	private boolean saveStream(String remoteUrl, String downloadName, FileConnection fc) throws IOException, CancelException {
		HttpConnection conn = null;
		InputStream in = null;
		OutputStream out = null;

		try {
			conn = openConnection(remoteUrl, "", downloadName, false);
			// A length of 0 is treated as an error, while an unknown length of -1 is accepted and
			// passed to onProgress unchanged.
			long length = conn.getLength();
			if (length == 0) {
				throw new IOException("Content-Length was zero");
			}

			in = conn.openInputStream();

			out = FileUtils.openOutputStream(fc, true);
			if (screen != null) {
				screen.showMessage(Localization.getInstance().getString("conf.msg.downloadconnect", "conf.msg.downloadconnect") + " " + downloadName);
			}

			int currentRead = 0;
			int totalSize = 0;
			final int dataBufferSize = this.throttle ? 4 * 1024 : 32 * 1024;
			byte[] buffer = new byte[dataBufferSize];

			while ((currentRead = in.read(buffer, 0, dataBufferSize)) != -1) {
				/*
				 * Check to see if the user has cancelled. This check occurs
				 * every block read from the InputStream
				 */
				if (cancelled == true) {
					throw new CancelException(this);
				}
				totalSize += currentRead;

				// The cancel check comes before the write, so a block read after cancelling is
				// discarded; a block is 4 KB when throttled and 32 KB otherwise.
				out.write(buffer, 0, currentRead);
				out.flush();
				if (currentRead > 0) {
					if (screen != null) {
						screen.onProgress(totalSize, length);
					}
				}
			}
			if (screen != null) {
				screen.onDisconnect();
			}
		} catch (TransferException e) {
			// A TransferException returns false instead of throwing, which downloadAll counts as a
			// failed attempt and retries.
			if (screen != null) {
				screen.onError();
			}
			return false;
		} finally {
			// Close errors are ignored so that the method's own exception or result is kept.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		return true;
	}
	
	private HttpConnection openConnection(String remoteUrl, String params, String downloadName, boolean headRequest) throws IOException {
		HttpConnection conn = null;
		conn = openRaw(remoteUrl +  (!"".equals(params)?"/" + params:""), headRequest);
		// Only a 302 is followed, starting the redirect count at 1; any status other than 200
		// closes the connection and throws with the status in the message.
		if (conn.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP) {
			String newUrl = conn.getHeaderField("location");
			conn.close();
			conn = openWithRedirect(newUrl, downloadName, 1, headRequest); // follow
																			// first
																			// redirect
		} else if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
			int status = conn.getResponseCode();
			conn.close();
			throw new IOException("HttpConnection status was: " + status);
		}
		if (screen != null) {
			screen.showMessage(Localization.getInstance().getString("conf.msg.serverconnect", "conf.msg.serverconnect"));
		}
		return conn;
	}
	
    private HttpConnection openWithRedirect(String remoteUrl, String downloadName,
            int redirectCount, boolean headRequest) throws IOException {

        HttpConnection conn = openRaw(remoteUrl, headRequest);
        // The first 302 and the ones seen at counts 1 and 2 are followed, so at most three
        // redirects are followed; a 302 seen at count 3 fails the status check and throws.
        if (conn.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP && redirectCount < 3) {
            // Handle redirect by calling method recursively
            String location = conn.getHeaderField("location");
            conn.close();
            conn = openWithRedirect(location, downloadName, ++redirectCount, headRequest);
        } else if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
            int status = conn.getResponseCode();
            conn.close();
            throw new IOException("HttpConnection status was: " + status);
        }

        return conn;
    }
	
    private HttpConnection openRaw(String url, boolean headRequest) throws IOException {
    	HttpConnection c = null;
    	if(throttle){
			NetHelper.setTimeout(30000L);
	    	c = NetHelper.openHttp(url);
    	}else{
    		c = (HttpConnection) Connector.open(url);
    	}
    	if(headRequest){
    		// downloadToDir uses HEAD to learn the server size without fetching the body.
    		c.setRequestMethod("HEAD");
    	}
    	return c;
    }
    
    public final boolean downloadFile(String serverModelName, String sourceUrl, String targetPath)
            throws CancelException, IOException {
    	// Defaults to not overwriting, so an existing file is kept when its size matches the
    	// server's.
    	return downloadFile(serverModelName, sourceUrl, targetPath, false);    	
    }
    
    public final boolean downloadFile(String serverModelName, String sourceUrl, String targetPath, boolean overWrite)
        throws CancelException, IOException {
    	return downloadToDir(serverModelName, sourceUrl, serverModelName, targetPath, overWrite);
    }
    
    
    /**
     * Downloads the contents of a url to a local file on the hand held
     * device.
     */
    public final boolean downloadToDir(String serverModelName, String sourceUrl, 
    		String serverModelFileName, String targetPath, boolean overWrite) 
    		throws CancelException, IOException {
    	System.out.println("downloadFile " + serverModelName + ", " + sourceUrl + ", " + targetPath + "  OverWrite:" + overWrite);
    	if(!FileUtils.isWritableDir(targetPath)){
    		return false;
    	}
    	String joinedUrl = sourceUrl + "/" + serverModelName;
    	String url = StringUtils.replace(StringUtils.replace(joinedUrl, "://", ":///"), "//", "/"); //reemplaza dobles barras NO del protocolo
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(FileUtils.normalizeUrl("file:///" + targetPath + "/" + serverModelFileName), Connector.READ_WRITE);
            // A missing file is created and filled; an existing one is truncated when overWrite is
            // set, and otherwise compared with the server size first.
            if (!fc.exists()) {
                fc.create();
                return saveStream(url, serverModelFileName, fc);
            } else {
            	if (overWrite) {
    				fc.truncate(0);
    				return saveStream(url, serverModelFileName, fc);
    			} else {
    				long serverFileSize = 0;
    				HttpConnection httpConn = null;
    				try {
    					httpConn = this.openConnection(url, "", serverModelFileName, true);
    					serverFileSize = httpConn.getLength();
    				} catch (IOException e1) {
    					// size unknown: forces a fresh download below
    					serverFileSize = -1;
    				} finally {
    					if (httpConn != null) {
    						try {
    							httpConn.close();
    						} catch (IOException e) {
    							// nothing to do
    						}
    					}
    				}
    				
    				// Any mismatch, including an unknown or failed server size of -1, empties and
    				// closes the local file, and nulling fc keeps finally from closing it again. A
    				// server size of 0 leaves the empty file as the result; any other size
    				// restarts with overWrite true, which reopens the file and takes the truncate
    				// branch.
    				if (fc.fileSize() != serverFileSize) {
    					fc.truncate(0);
    					fc.close();
    					fc = null;
    					if (serverFileSize == 0) { // server reports an empty file
    						return true;
    					} else {
    						return downloadToDir(serverModelName, sourceUrl, serverModelFileName, targetPath, true);
    					}
    				} else {
    					// Equal sizes count as already downloaded, and onDisconnect still fires so
    					// the screen sees a finished transfer.
    					System.out.println("File already downloaded!!!");
    					if (screen != null) {
    						screen.onDisconnect();
    					}
    					return true;
    				}
    			}
            }
        } catch (IOException e) {
            // Both exception types reach downloadAll unchanged; it retries an IOException and ends
            // the run on a CancelException.
            e.printStackTrace();
            throw e;
        } catch (CancelException ce){
        	throw ce;
        } finally {
            if (fc != null) {
                try { fc.close(); } catch (IOException e) {}
            }
        }
    }
}
