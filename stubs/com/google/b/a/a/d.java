/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: the backend. */
package com.google.b.a.a;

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
public class d {
	static final d shared = new d();

	private final Map<String, LinkedHashMap<String, s>> kinds = new HashMap<String, LinkedHashMap<String, s>>();
	private long lastId;
	/** Raised by b(); a result posted under an older value is dropped. */
	private int generation;
	/** The account that inserts are created by and owned by. */
	private String account;
	/** While set, a delete fails as when the backend cannot be reached. */
	public static boolean unreachable;

	private d() {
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
	public synchronized void a(String kind, String property, x op, Object value, String orderProperty,
			int limit, v scope, r<List<s>> h) {
		List<s> found = new ArrayList<s>();
		for (s entity : entities(kind).values()) {
			if (w.valueEquals(entity.a(property), value)) {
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
	public synchronized void a(t query, r<List<s>> h) {
		List<s> found = new ArrayList<s>();
		for (s entity : entities(query.kind).values()) {
			if (query.filter == null || query.filter.matches(entity)) {
				found.add(entity);
			}
		}
		deliver(h, copies(found), null);
	}

	public synchronized void a(String kind, String id, r<s> h) {
		s entity = entities(kind).get(id);
		if (entity == null) {
			deliver(h, null, new IOException("No " + kind + " with id " + id));
		} else {
			deliver(h, entity.copy(), null);
		}
	}

	public synchronized void a(s e, r<s> h) {
		deliver(h, insert(e), null);
	}

	public synchronized void b(s e, r<s> h) {
		deliver(h, update(e), null);
	}

	public synchronized void a(List<s> list, r<List<s>> h) {
		List<s> saved = new ArrayList<s>();
		for (s e : list) {
			saved.add(insert(e));
		}
		deliver(h, saved, null);
	}

	/** Loads the stored entities whose kind and id the given ones carry, skipping missing ones. */
	public synchronized void c(List<s> idsOnly, r<List<s>> h) {
		List<s> found = new ArrayList<s>();
		for (s key : idsOnly) {
			s entity = entities(key.kind).get(key.id);
			if (entity != null) {
				found.add(entity.copy());
			}
		}
		deliver(h, found, null);
	}

	/** Drops the results of earlier calls that have not been delivered yet. */
	public synchronized void b() {
		generation++;
	}

	/** Gets the stored entities of kind with the given ids, skipping missing ones. */
	public synchronized List<s> a(String kind, List ids) throws IOException {
		List<s> found = new ArrayList<s>();
		for (Object id : ids) {
			s entity = entities(kind).get(String.valueOf(id));
			if (entity != null) {
				found.add(entity.copy());
			}
		}
		return found;
	}

	public synchronized List<s> b(List<s> list) throws IOException {
		List<s> saved = new ArrayList<s>();
		for (s e : list) {
			saved.add(update(e));
		}
		return saved;
	}

	public synchronized s b(s e) throws IOException {
		return update(e);
	}

	public synchronized void d(s e) throws IOException {
		if (unreachable) {
			throw new IOException("backend unreachable");
		}
		if (e.id != null) {
			entities(e.kind).remove(e.id);
		}
	}

	private LinkedHashMap<String, s> entities(String kind) {
		LinkedHashMap<String, s> entities = kinds.get(kind);
		if (entities == null) {
			entities = new LinkedHashMap<String, s>();
			kinds.put(kind, entities);
		}
		return entities;
	}

	/** Stores a copy with an id (a new one unless given), fresh dates and the account. */
	private s insert(s e) {
		s stored = e.copy();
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
	private s update(s e) {
		s old = e.id == null ? null : entities(e.kind).get(e.id);
		if (old == null) {
			return insert(e);
		}
		s stored = e.copy();
		stored.created = old.created;
		stored.createdBy = old.createdBy;
		stored.owner = old.owner;
		stored.updated = new Date();
		entities(stored.kind).put(stored.id, stored);
		return stored.copy();
	}

	private static List<s> copies(List<s> entities) {
		List<s> copies = new ArrayList<s>();
		for (s entity : entities) {
			copies.add(entity.copy());
		}
		return copies;
	}

	/** Descending by the property; numbers by value, missing values last. */
	private static Comparator<s> descendingBy(final String property) {
		return new Comparator<s>() {
			@SuppressWarnings("unchecked")
			@Override
			public int compare(s one, s two) {
				Object first = one.a(property);
				Object second = two.a(property);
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

	/** Posts the result (or error) to the main looper, unless b() is called before it runs. */
	private <T> void deliver(final r<T> h, final T result, final IOException error) {
		final int sent = generation;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isCurrent(sent)) {
					return;
				}
				if (error != null) {
					h.a(error);
				} else {
					h.a(result);
				}
			}
		});
	}

	private synchronized boolean isCurrent(int sent) {
		return sent == generation;
	}
}
