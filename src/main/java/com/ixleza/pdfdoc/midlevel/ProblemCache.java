package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Collects problems per top level object.
 */
@AtalaInternal
public class ProblemCache {
    /** Hears of each problem of a target that was repaired. */
    public interface RepairReporter {
        void problemRepaired(Object target, BaseProblem problem);
    }

    /** Chooses the problems of a target to repair. */
    public interface ExtendedRepairChooser {
        boolean shouldRepair(Object target, BaseProblem problem);
    }

    private HashMap<Object, ProblemList> problems = new HashMap<Object, ProblemList>();

    /**
     * Adds a problem to the cache.
     * @param target the top level object that experienced the problem.
     * @param problem the problem.
     */
    public final void add(Object target, BaseProblem problem) {
        if (target == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (problem == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        ProblemList list = problems.get(target);
        if (list == null) {
            list = new ProblemList();
            problems.put(target, list);
        }
        list.add(problem);
    }

    /**
     * Removes and returns all problems for a specified target.
     * @param target the target whose problems will be removed.
     * @return the ProblemList containing the removed problems.
     */
    public final ProblemList remove(Object target) {
        if (target == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        ProblemList list = problems.get(target);
        if (list != null) {
            problems.remove(target);
        }
        return list;
    }

    /**
     * Repairs and discards the problems for a single object.
     *
     * @param target          The top level object whose problems will be repaired.
     * @param reporter        A callback class for reporting problems as they are repaired.
     * @param repairer        A callback class for choosing repairs.
     */
    public final void repair(Object target, ProblemCache.RepairReporter reporter, ProblemCache.ExtendedRepairChooser repairer) {
        if (target == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        ProblemList list = problems.get(target);
        if (list == null) {
            return;
        }
        if (reporter != null) {
            list.addProblemRepairedListener(new RepairReporterAdapter(this, reporter, target));
        }
        list.repair(new RepairChooserAdapter(this, repairer, target));

        if (list.size() == 0) {
            problems.remove(target);
        }
    }

    /**
     * Repairs and discards all problems in the cache.
     * @param reporter a callback class for reporting problems as they are repaired.
     * @param repairer a callback class for specifying repairs when problems are repaired.
     */
    public final void repairAll(ProblemCache.RepairReporter reporter, ProblemCache.ExtendedRepairChooser repairer) {
        for (Object target : new ArrayList<Object>(problems.keySet())) {
            repair(target, reporter, repairer);
        }
    }

    /**
     * Fetches a collection of the remaining problems in the ProblemCache.
     * These may be cached problems that have not been repaired or problems
     * that could not be repaired.
     *
     * @return a Collection of remaining problems.
     */
    public final Collection<BaseProblem> remainingProblems() {
        ArrayList<BaseProblem> result = new ArrayList<BaseProblem>();

        for (Object target : problems.keySet()) {
            ProblemList list = problems.get(target);
            for (BaseProblem problem : list) {
                result.add(problem);
            }
        }

        return result;
    }

    /**
     * Checks to see if the ProblemCache has any problems for the specified target.
     * @param target The top level object whose problems will be repaired.
     * @return true if the cache has problems, false otherwise.
     */
    public final boolean hasProblems(Object target) {
        if (target == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        ProblemList list = problems.get(target);
        if (list == null) {
            return false;
        }
        return list.size()>0;
    }

    /**
     * Checks to see if the ProblemCache has any problems for the specified target.  If true, returns
     * the problems
     * @param target The top level object whose problems will be repaired.
     * @param problems the problems found
     * @return true if the cache has problems, false otherwise.
     */
    public final boolean tryGetProblems(Object target, AtomicReference<ProblemList> problems) {
        ProblemList list = this.problems.get(target);
        problems.set(list);
        return (list != null);
    }

    /**
     * Checks to see if the ProblemCache is currently empty.
     * @return true if the cache is empty, false otherwise.
     */
    public final boolean isEmpty() {
        if (problems.size() == 0) {
            return true;
        }
        for (ProblemList list : problems.values()) {
            if (list.size() > 0) {
                return false;
            }
        }
        return true;
    }

    private static final String strings[];

    // XOR-decodes the message strings
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] keys = encoded[index].toCharArray();
            for (int i = 0; i < keys.length; i++) {
                char mask;
                switch (i % 5) {
                    case 0:mask='x';
                    break;
                    case 1:mask='n';
                    break;
                    case 2:mask='M';
                    break;
                    case 3:mask='6';
                    break;
                    default:mask='_';
                    break;
                }
                keys[i] = (char) (keys[i] ^ mask);
            }
            decoded[index] = new String(keys).intern();
        }
        strings = decoded;
    }
}
