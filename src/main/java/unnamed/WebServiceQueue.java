/*
 * Queues HTTP service requests both in a record store and in memory, and a worker thread started
 * by the singleton's constructor sends the head of the queue about every 500 ms. processRequest
 * posts a request, parses the reply and dispatches a complete or failed event. A queued request
 * leaves the store only on success; a failed one moves to the back and the worker pauses for five
 * minutes. sendRequestAndWait instead sends at once, with up to three tries, and never touches the
 * queue.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.pelletix.mud.components.RemoteInformation;

public final class WebServiceQueue implements Runnable {
	private static WebServiceQueue instance = null;
	/**
	 * Lock object for queue, held by persistRequest, hasPending and peekRequest while they use the
	 * vector.
	 */
	private static final Boolean queueLock = new Boolean(true);

	/**
	 * Acquire the singleton WebService instance.
	 *
	 * @return The singleton instance.
	 */
	public static WebServiceQueue getInstance() {
		// The first call creates the instance, whose constructor starts the worker thread.
		if (WebServiceQueue.instance == null) {
			WebServiceQueue.instance = new WebServiceQueue();
		}

		return WebServiceQueue.instance;
	}

	private boolean retryPending = false;
	private Vector listeners = new Vector();
	/**
	 * Field initializers run before the constructor body, so requests saved in an earlier run are
	 * loaded before the worker thread starts.
	 */
	private Vector queue = loadQueue();


	private WebServiceQueue() {
		new Thread(this).start();
	}

	public final void addListener(RemoteInformation obj) {
		listeners.addElement(obj);
	}

	public final void removeListener(RemoteInformation obj) {
		listeners.removeElement(obj);
	}


	public final void run() {

		// The outer loop ends only when a NullPointerException escapes outside the inner try,
		// which stops the worker quietly, or when another RuntimeException is rethrown.
		try {
			while (true) {

				try {
					if (retryPending) {
						// Back off for five minutes after a failed request
						Thread.sleep(300000L);

						retryPending = false;
					}
					else {
						final long TIMEOUT = 500;
						Thread.sleep(TIMEOUT);
					}
				}
				catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				ServiceRequest request;

				// The head stays in the queue while it is sent; processRequest removes it on
				// success or moves it to the back on failure.
				if ((request = peekRequest()) != null) {
					// A fault in one request, as in a handler or listener it reaches, does not end
					// the worker: the request is tried again after the back-off, as a failed one is.
					try {
						processRequest(request, true);
					} catch (NullPointerException ex) {
						ex.printStackTrace();
						retryPending = true;
					}
				}
			}
		}
		catch (NullPointerException ex) {
			ex.printStackTrace();
			System.out.println("Swallowing NullPointerException in WebService:run()");
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public final void waitForPending() {
		// Waits at most 60 × 500 ms = 30 s for the queue to empty, then returns whether it has
		// emptied or not.
		final int MAX_LOOPS = 60;
		final long TIMEOUT = 500;
		int attempts = 0;

		while (true) {
			if (!hasPending() || attempts >= MAX_LOOPS) {
				break;
			}

			try {
				Thread.sleep(TIMEOUT);
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			attempts++;
		}
	}

	/**
	 * Send a service request that will get queued up. This function won't actually
	 * make the service request, it will be handed off to the thread processing the
	 * service requests.
	 *
	 * @param url        The url to hit
	 * @param service    The service name
	 * @param parameters The parameters to add
	 */
	public final void sendRequest(String url, String service, Hashtable parameters) {
		// The request is stored and appended here, and the worker sends it on a later pass.
		persistRequest(new ServiceRequest(this, url, service, parameters));
	}

	/**
	 * This performs a transaction in realtime. Good for display updates, or realtime loads.
	 *
	 * @param url        The url to hit
	 * @param service    The service name
	 * @param parameters The parameters to add
	 * @return The parsed response, or null if none was received
	 */
	public final ServiceResponse sendRequestAndWait(String url, String service, Hashtable parameters) {
		return processRequest(new ServiceRequest(this, url, service, parameters), false);
	}

	/**
	 * Being synchronized, the worker and callers of sendRequestAndWait post one request at a time.
	 */
	private synchronized ServiceResponse processRequest(ServiceRequest job, boolean persistResponse) {
			int attempts = 0;
			ParameterMap parameters = new ParameterMap();
			String methodName = "";
			ServiceResponse response = null;
			boolean hasResponse = false;
			String errorMessage = "";


			do {

				try {
					HttpPoster requestor;

					if (job.service != null && !"".equals(job.service)) {
						requestor = new HttpPoster(job.url, job.service);
					}
					else {
						requestor = new HttpPoster(job.url);
					}

					if (job.parameters != null) {
						Enumeration keys = job.parameters.keys();
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							String value = (String) job.parameters.get(key);

							requestor.addParameter(key, value);

							// The "method" parameter is copied into the event data as "service"
							// and kept for the log lines.
							if ("method".equals(key)) {
								methodName = value;
								parameters.put("service", methodName);
							}
						}
					}

						
					// A null reply from post() counts as a failed try with no error message.
					String content = requestor.post();
						
					if (content != null) {
						try {
							response = ServiceResponse.parse(content, "text/plain");

							String error = response.getValue("error");

							// A non-empty error value counts as a failure even though a reply
							// arrived, and the message is passed on in the failed event.
							if (error != null && error.length() > 0) {
								errorMessage = error;
							}
							else {
								ParameterMap data = response.getData();
								// A reply with no error is a success, even with no data.
								hasResponse = true;

								Enumeration keys = data.keys();
									

									while (keys.hasMoreElements()) {
										try {
											String key = (String) keys.nextElement();
											parameters.put(key, data.get(key));
											hasResponse = true;
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				// With persistResponse true the loop runs once; otherwise it tries up to three
				// times until a reply without an error arrives. Example: two exceptions and then a
				// good reply end with attempts=3 and hasResponse true.
				attempts++;

			} while (!hasResponse && attempts < 3 && !persistResponse);

			if (!hasResponse) {
				parameters.put("error", errorMessage);
				parameters.put("fail", "Maximum retry attempts reached");
				// The failed handlers' guard names the request's service
				if (job.service != null) {
					parameters.put("servicename", job.service);
				}

				// The handler class is looked up by name on first use and cached in the static
				// field for later events.
				EventDispatcher.getInstance().dispatchEvent(
						new Event(failedHandlerClass == null
								? (failedHandlerClass = loadClass("net.pelletix.mud.events.HTTPPostFailedHandler"))
								: failedHandlerClass, parameters));

				System.out.println("Service request failed: " + methodName);
				if (parameters.containsKey("error")) {
					System.out.println("Error: " + parameters.get("error"));
				}

				// Only queued requests set the back-off, so a failed realtime request leaves the
				// worker's pace unchanged.
				if (persistResponse) {
					retryPending = true;
				}

				if (persistResponse) {
					// Move the failed request to the end of the queue
					try {
						// Deleting and adding the record again gives the request a new record id
						// and puts it at the end of the in-memory queue.
						removeRequest(job);
						persistRequest(job);
					}
					catch (RuntimeException ex) {
						System.out.println("Swallowing RuntimeException in WebService:moveToEnd");
						ex.printStackTrace();
					}
				}
			}
			else {
				EventDispatcher.getInstance().dispatchEvent(
						new Event(completeHandlerClass == null
								? (completeHandlerClass = loadClass("net.pelletix.mud.events.HTTPPostCompleteHandler"))
								: completeHandlerClass, parameters));

				// Listeners are told only on success, after the complete event, and each gets the
				// same parameter map.
				if (listeners.size() > 0) {
					Enumeration es = listeners.elements();
					RemoteInformation listener;
					while (es.hasMoreElements()) {
						listener = (RemoteInformation) es.nextElement();
						listener.serviceCompleted(parameters);
					}
				}

				System.out.println("Service request completed: " + methodName);

				// A realtime request was never stored, so only queued ones are deleted here.
				if (response != null && persistResponse) {
					removeRequest(job);
				}
			}


			return response;
	}



	private void persistRequest(ServiceRequest job) {
		try {
			RecordStore rs = RecordStore.openRecordStore("MOURDA_REQUEST_QUEUE", true);

			byte[] data;
			ByteArrayOutputStream baos;
			DataOutputStream dos;

			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// The id written here is the one the job held before this add; loadQueue replaces it
			// with the store's id when reading the record back.
			dos.writeInt(job.recordId);
			dos.writeUTF(job.url);
			// A null service is stored as "", which also picks the URL-only poster.
			dos.writeUTF(job.service == null ? "" : job.service);

			// With null parameters no count is written, so the record ends after the service.
			if (job.parameters != null) {
				dos.writeInt(job.parameters.size());
				Enumeration keys = job.parameters.keys();

				while (keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					dos.writeUTF(key);
					dos.writeUTF((String)job.parameters.get(key));
				}
			}

			dos.close();
			data = baos.toByteArray();

			// The id from addRecord is kept so that removeRequest can delete this exact record.
			job.recordId = rs.addRecord(data, 0, data.length);

			rs.closeRecordStore();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		catch (RecordStoreException ex) {
			ex.printStackTrace();
		}

		// The job joins the in-memory queue even if storing failed, so it is still sent in this
		// run but not after a restart.
		synchronized (queueLock) {
			queue.addElement(job);
		}
	}


	private boolean hasPending() {
		synchronized (queueLock) {
			return !queue.isEmpty();
		}
	}

	private ServiceRequest peekRequest() {
		ServiceRequest result = null;

		synchronized (queueLock) {
			if (!queue.isEmpty()) {
				result = (ServiceRequest)queue.firstElement();
			}
		}

		return result;
	}

	private void removeRequest(ServiceRequest job) {
		try {
			RecordStore rs = RecordStore.openRecordStore("MOURDA_REQUEST_QUEUE", true);
			try {
				rs.deleteRecord(job.recordId);
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		// The request is removed from memory even when deleting its record failed.
		queue.removeElement(job);
	}

	private Vector loadQueue() {
		Vector result = new Vector();

		try {
			RecordStore rs = RecordStore.openRecordStore("MOURDA_REQUEST_QUEUE", true);

			if (rs.getNumRecords() > 0) {
				try {
					RecordEnumeration e = rs.enumerateRecords(null, null, true);

					while (e.hasNextElement()) {
						try {
							int id = e.nextRecordId();
							byte[] data = rs.getRecord(id);
							// A record that cannot be parsed is skipped with its trace printed and
							// stays in the store.
							ServiceRequest job = new ServiceRequest(this, data);
							job.recordId = id;
							result.addElement(job);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					e.destroy();
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}

			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static Class completeHandlerClass;
	private static Class failedHandlerClass;

	/**
	 * A missing handler class becomes a NoClassDefFoundError, an Error that none of this class's
	 * catch blocks handle.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
