/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: the backend. */
package com.google.cloud.backend.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store all screens share: entities by kind and id, kept and handed out as copies. Async
 * calls do their work at once and post the result to the main looper; sync calls return it.
 */
public class CloudBackendMessaging {
	/**
	 * All data sits in this in-process map and lasts only as long as the process; the real client
	 * stores entities on the backend.
	 */
	static final CloudBackendMessaging shared = new CloudBackendMessaging();

	private final Map<String, LinkedHashMap<String, CloudEntity>> kinds = new HashMap<String, LinkedHashMap<String, CloudEntity>>();
	private long lastId;
	/** Raised by cancelPending(); a result posted under an older value is dropped. */
	private int generation;
	/** The account that inserts are created by and owned by. */
	private String account;
	/** While set, a delete fails as when the backend cannot be reached. */
	public static boolean unreachable;

	private CloudBackendMessaging() {
	}

	/** Empties the store and drops results not yet delivered. */
	public static void clear() {
		synchronized (shared) {
			shared.kinds.clear();
			shared.generation++;
		}
	}

	synchronized void setAccount(String account) {
		this.account = account;
	}

	/** Lists entities of kind whose property equals value, descending by orderProperty if given. */
	public synchronized void listByProperty(String kind, String property, Op op, Object value, String orderProperty,
			int limit, Scope scope, CloudCallbackHandler<List<CloudEntity>> h) {
		// op and scope are ignored here, so every match is by equality; the real client sends both
		// to the backend with the query.
		List<CloudEntity> found = new ArrayList<CloudEntity>();
		for (CloudEntity entity : entities(kind).values()) {
			if (Filter.valueEquals(entity.get(property), value)) {
				found.add(entity);
			}
		}
		if (orderProperty != null) {
			Collections.sort(found, descendingBy(orderProperty));
		}
		if (limit > 0 && found.size() > limit) {
			found = found.subList(0, limit);
		}
		deliver(h, copies(found), null);
	}

	/** Lists entities of the query's kind that its filter matches. */
	public synchronized void list(CloudQuery query, CloudCallbackHandler<List<CloudEntity>> h) {
		List<CloudEntity> found = new ArrayList<CloudEntity>();
		for (CloudEntity entity : entities(query.kind).values()) {
			if (query.filter == null || query.filter.matches(entity)) {
				found.add(entity);
			}
		}
		deliver(h, copies(found), null);
	}

	public synchronized void get(String kind, String id, CloudCallbackHandler<CloudEntity> h) {
		CloudEntity entity = entities(kind).get(id);
		if (entity == null) {
			deliver(h, null, new IOException("No " + kind + " with id " + id));
		} else {
			deliver(h, entity.copy(), null);
		}
	}

	public synchronized void insert(CloudEntity e, CloudCallbackHandler<CloudEntity> h) {
		deliver(h, store(e), null);
	}

	public synchronized void update(CloudEntity e, CloudCallbackHandler<CloudEntity> h) {
		deliver(h, replace(e), null);
	}

	public synchronized void insertAll(List<CloudEntity> list, CloudCallbackHandler<List<CloudEntity>> h) {
		List<CloudEntity> saved = new ArrayList<CloudEntity>();
		for (CloudEntity e : list) {
			saved.add(store(e));
		}
		deliver(h, saved, null);
	}

	/** Loads the stored entities whose kind and id the given ones carry, skipping missing ones. */
	public synchronized void getAll(List<CloudEntity> idsOnly, CloudCallbackHandler<List<CloudEntity>> h) {
		List<CloudEntity> found = new ArrayList<CloudEntity>();
		for (CloudEntity key : idsOnly) {
			CloudEntity entity = entities(key.kind).get(key.id);
			if (entity != null) {
				found.add(entity.copy());
			}
		}
		deliver(h, found, null);
	}

	/** Drops the results of earlier calls that have not been delivered yet. */
	public synchronized void cancelPending() {
		generation++;
	}

	/** Gets the stored entities of kind with the given ids, skipping missing ones. */
	public synchronized List<CloudEntity> getAll(String kind, List ids) throws IOException {
		List<CloudEntity> found = new ArrayList<CloudEntity>();
		for (Object id : ids) {
			CloudEntity entity = entities(kind).get(String.valueOf(id));
			if (entity != null) {
				found.add(entity.copy());
			}
		}
		return found;
	}

	public synchronized List<CloudEntity> updateAll(List<CloudEntity> list) throws IOException {
		List<CloudEntity> saved = new ArrayList<CloudEntity>();
		for (CloudEntity e : list) {
			saved.add(replace(e));
		}
		return saved;
	}

	public synchronized CloudEntity update(CloudEntity e) throws IOException {
		return replace(e);
	}

	public synchronized void delete(CloudEntity e) throws IOException {
		if (unreachable) {
			throw new IOException("backend unreachable");
		}
		if (e.id != null) {
			entities(e.kind).remove(e.id);
		}
	}

	private LinkedHashMap<String, CloudEntity> entities(String kind) {
		LinkedHashMap<String, CloudEntity> entities = kinds.get(kind);
		if (entities == null) {
			entities = new LinkedHashMap<String, CloudEntity>();
			kinds.put(kind, entities);
		}
		return entities;
	}

	/** Stores a copy with an id (a new one unless given), fresh dates and the account. */
	private CloudEntity store(CloudEntity e) {
		CloudEntity stored = e.copy();
		if (stored.id == null) {
			stored.id = stored.kind + "-" + (++lastId);
		}
		stored.created = new Date();
		stored.updated = new Date(stored.created.getTime());
		stored.createdBy = account;
		stored.owner = account;
		entities(stored.kind).put(stored.id, stored);
		return stored.copy();
	}

	/** Replaces the stored entity of that id, keeping its created fields; inserts if none. */
	private CloudEntity replace(CloudEntity e) {
		CloudEntity old = e.id == null ? null : entities(e.kind).get(e.id);
		if (old == null) {
			return store(e);
		}
		CloudEntity stored = e.copy();
		stored.created = old.created;
		stored.createdBy = old.createdBy;
		stored.owner = old.owner;
		stored.updated = new Date();
		entities(stored.kind).put(stored.id, stored);
		return stored.copy();
	}

	private static List<CloudEntity> copies(List<CloudEntity> entities) {
		List<CloudEntity> copies = new ArrayList<CloudEntity>();
		for (CloudEntity entity : entities) {
			copies.add(entity.copy());
		}
		return copies;
	}

	/** Descending by the property; numbers by value, missing values last. */
	private static Comparator<CloudEntity> descendingBy(final String property) {
		return new Comparator<CloudEntity>() {
			@SuppressWarnings("unchecked")
			@Override
			public int compare(CloudEntity one, CloudEntity two) {
				Object first = one.get(property);
				Object second = two.get(property);
				if (first == null || second == null) {
					return first == null ? (second == null ? 0 : 1) : -1;
				}
				if (first instanceof Number && second instanceof Number) {
					return Double.compare(((Number) second).doubleValue(), ((Number) first).doubleValue());
				}
				if (first instanceof Comparable && first.getClass() == second.getClass()) {
					return ((Comparable<Object>) second).compareTo(first);
				}
				return 0;
			}
		};
	}

	/** Posts the result (or error) to the main looper, unless cancelPending() is called before it runs. */
	private <T> void deliver(final CloudCallbackHandler<T> h, final T result, final IOException error) {
		final int sent = generation;
		// The store has already changed when this returns; only the callback waits for the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isCurrent(sent)) {
					return;
				}
				if (error != null) {
					h.onError(error);
				} else {
					h.onComplete(result);
				}
			}
		});
	}

	private synchronized boolean isCurrent(int sent) {
		return sent == generation;
	}
}
