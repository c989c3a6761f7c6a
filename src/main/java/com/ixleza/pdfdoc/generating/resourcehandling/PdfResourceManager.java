package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The named resources of one class that a document's content can use. A resource may be known under
 * several names; {@link #add(Object)} gives an equal resource the name it already has.
 *
 * @param <T> the resource type
 */
public abstract class PdfResourceManager<T> {
    private final NameSequence names;
    private BidirectionalMultiMap<String, T> resources;
    private GlobalResources owner;

    protected PdfResourceManager(String namePrefix) {
        names = new NameSequence(namePrefix);
        // Until attach, the map has no owner and renames reach no consumers.
        resources = new BidirectionalMultiMap<String, T>(null);
    }

    /** Makes the manager one of the global resources', which tell their users of renames. */
    void attach(GlobalResources global) {
        owner = global;
        // Entries are copied into a new map owned by the registry. Names given before attaching
        // stay as they were.
        BidirectionalMultiMap<String, T> map = new BidirectionalMultiMap<String, T>(global.getRegistry());
        for (String name : resources.getLefts()) {
            map.put(name, get(name));
        }
        resources = map;
    }

    protected abstract PdfResourceClass getResourceClass();

    /**
     * Subclasses may match more loosely. T also keys a HashMap, so its equals and hashCode must
     * agree.
     */
    protected boolean resourcesMatch(T resource1, T resource2) {
        return resource1.equals(resource2);
    }

    /**
     * Adds a resource under a generated name, or finds the name of a matching resource.
     *
     * @return the resource's name
     */
    public String add(T resource) {
        if (resource == null) {
            throw new IllegalArgumentException("resource");
        }
        // This is a linear scan over every resource on each add. A match returns the first name
        // that resource was given, even if it also has later names.
        for (T existing : resources.getRights()) {
            if (resourcesMatch(existing, resource)) {
                AtomicReference<ArrayList<String>> found = new AtomicReference<ArrayList<String>>();
                resources.tryGetLeftByRight(found, existing);
                return found.get().get(0);
            }
        }
        // If the caller already added a resource under the next generated name, put throws
        // IllegalArgumentException.
        String name = names.next();
        add(name, resource);
        return name;
    }

    /**
     * Adds a resource under the caller's name.
     *
     * @throws IllegalArgumentException when the name is taken
     */
    public void add(String name, T resource) {
        if (name == null || resource == null) {
            throw new IllegalArgumentException("name and resource are required");
        }
        // One resource may be put under several names, but a name only once.
        resources.put(name, resource);
    }

    public T get(String name) {
        AtomicReference<T> found = new AtomicReference<T>();
        // Unknown names give null.
        resources.tryGetRightByLeft(name, found);
        return found.get();
    }

    public boolean contains(String name) {
        return resources.getLefts().contains(name);
    }

    public void remove(String name) {
        T resource = get(name);
        if (resource == null) {
            // Unknown names are ignored.
            return;
        }
        // The map has no removal, so it is rebuilt without the name, keeping its owner. This costs
        // one pass over all names.
        BidirectionalMultiMap<String, T> map = new BidirectionalMultiMap<String, T>(resources.owner);
        for (String left : resources.getLefts()) {
            if (!left.equals(name)) {
                map.put(left, get(left));
            }
        }
        resources = map;
    }

    /**
     * Gives a resource a new name and tells the content that uses the old name.
     */
    public void rename(String oldName, String newName) {
        T resource = get(oldName);
        if (resource == null) {
            throw new IllegalArgumentException("no resource named " + oldName);
        }
        // Both checks come before any change, so a failed rename leaves the manager as it was.
        // Renaming a name to itself fails here, since that name is taken.
        if (contains(newName)) {
            throw new IllegalArgumentException("a resource is already named " + newName);
        }
        remove(oldName);
        add(newName, resource);
        // Consumers are told only once the manager is attached, and only after the new name is in
        // place.
        if (owner != null) {
            for (PdfResourceConsumer consumer : owner.getResourceConsumers()) {
                consumer.resourceRenamed(owner, getResourceClass(), oldName, newName);
            }
        }
    }

    public Set<String> getNames() {
        // The set follows add, but remove and rename replace the map. After that, a set taken
        // earlier no longer changes.
        return resources.getLefts();
    }
}
