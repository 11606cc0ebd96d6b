package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;

/**
 * Class used as storage place for currently active drama, settings and handling
 * access to persistent storage.
 */
public final class DramaManager {
	private static DramaManager instance = null;

	private HashtableModel xmlCacheModel = null;

	private HashtableModel appModel = null;

	private HashtableModel dramaModel = null;

	private ParameterMap settings = null;

	private Drama drama;

	private HashtableModel dramaInfoModel = null;

	/**
	 * Lazily creates the shared instance on first call; the check is not synchronized, so two
	 * threads calling first could each build one.
	 */
	public static DramaManager getInstance() {
		if (instance == null) {
			instance = new DramaManager();
		}
		return instance;
	}

	/**
	 * Each store is opened in turn and a failure becomes an unchecked RuntimeException, so a
	 * manager never exists with a missing info, app or cache store.
	 */
	public DramaManager() {
		try {
			dramaInfoModel = new HashtableModel("DramaInfos");
		} catch (RecordStoreException e) {
			throw new RuntimeException(
					"Could not open dramaInformation HashtableModel.");
		}

		try {
			appModel = new HashtableModel("MoUrDa");
		} catch (RecordStoreException e) {
			throw new RuntimeException(
					"Could not open application HashtableModel.");
		}

		try {
			xmlCacheModel = new HashtableModel("DramaXmlCache");
		} catch (RecordStoreException e) {
			throw new RuntimeException(
					"Could not open dramaXmlCacheModel HashtableModel.");
		}
		settings = new ParameterMap();
	}

	public final ParameterMap getSettings() {
		return settings;
	}

	public final void setSettings(ParameterMap s) {
		this.settings = s;
	}

	public final Drama getDrama() {
		return drama;
	}

	public final HashtableModel getDramaXmlCacheModel() {
		return xmlCacheModel;
	}

	public final HashtableModel getDramaModel() {
		return dramaModel;
	}

	public final HashtableModel getAppModel() {
		return appModel;
	}

	/**
	 * The drama must be non-null; its handlers are registered before its own store, named by its
	 * drama id, is opened.
	 */
	public final void setDrama(Drama d) {
		System.out.println("setDrama");
		this.drama = d;
		EventDispatcher.getInstance().loadConfig(this.drama.getHandlers());
		try {
			dramaModel = new HashtableModel(drama.getDramaId());
		} catch (RecordStoreException e) {
			throw new RuntimeException("Cannot open dramaModel");
		}
		DebugLog.isEnabled();
	}

	/**
	 * Saves a dramainformation to persistant storage.
	 * 
	 * @param info
	 *            the object to save.
	 */
	public final void saveDramaInfo(DramaInformation info) {
		try {
			dramaInfoModel.put(info.getDramaId(), info);
		} catch (RecordStoreException e) {
			throw new RuntimeException("Could not save dramaInformation object.");
		}
	}

	/**
	 * Loads drama information for a specific drama from persistent storage.If no
	 * drama information is found, a new one is returned.
	 * 
	 * @param d
	 *            the drama for which to find information.
	 * @return the information found.
	 */
	public final DramaInformation loadDramaInfo(Drama d) {
		// Both a stored null and an absent entry yield a fresh DramaInformation; only the null
		// branch sets the drama id on it.
		try {
			DramaInformation di = (DramaInformation) dramaInfoModel.get(
					d.getDramaId(), new DramaInformation());
			if (di == null) {
				di = new DramaInformation();
				di.setDramaId(d.getDramaId());
			}
			return di;
		} catch (InvalidRecordIDException e) {
			throw new RuntimeException("Could not find dramaInformation object.");
		} catch (RecordStoreException e) {
			throw new RuntimeException(
					"Could not deserialize dramaInformation object.");
		}
	}

	/**
	 * Reads from storage each call using the current drama, so setDrama must have run first.
	 */
	public final DramaInformation getDramaInfo() {
		return loadDramaInfo(drama);
	}

}
