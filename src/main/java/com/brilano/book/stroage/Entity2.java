/*
 * Base type for database-row entities. Subclasses supply an id, fill themselves from a Cursor and
 * can be copied with clone(), which is shallow. Static helpers build non-negative integer keys
 * from joined values, and a shared predicate filters out nulls. Each instance has a BitSet for
 * numbered flags. A static LoadingCache lazily creates, for each string key, a set that holds
 * entities through weak keys.
 */
package com.brilano.book.stroage;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Collections;
import java.util.Set;

public abstract class Entity2 implements Convertable, Cloneable {

    private static final Joiner keySplitter = Joiner.on("_").skipNulls();
    protected static Joiner commaSplitter = Joiner.on(",").skipNulls();
    private static final LoadingCache<String, Set<Entity2>> cache = CacheBuilder.newBuilder()
            .build(new CacheLoader() {

                public Set<Entity2> createSet(String s) throws Exception {
                    // Weak keys mean membership does not keep an entity alive, so an otherwise
                    // unreachable entity can drop out of its set. Members are compared by identity
                    // rather than by equals.
                    return Collections.newSetFromMap(CacheBuilder.newBuilder().weakKeys().<Entity2, Boolean>build().asMap());
                }

                @Override
                public Object load(Object o) throws Exception {
                   return createSet((String) o);
                }
            });

    protected static final Predicate<Entity2> nonNull = new Predicate<Entity2>() {
        @Override
        public boolean apply(Entity2 entity) {
            return entity != null;
        }
    };


    /**
     * Nulls are skipped before joining, so hashKey("a", null, "b") equals hashKey("a", "b").
     */
    protected static int hashKey(Object ...args) {
        return hashString(keySplitter.join(args));
    }

    /**
     * Polynomial hash in base 131 over the characters, with int overflow wrapping; the final mask
     * clears the sign bit so the result is never negative. For example, "ab" gives 97*131+98 =
     * 12805.
     */
    protected static int hashString(String text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++)
            result = result * 131 + text.charAt(i);
        return result & Integer.MAX_VALUE;
    }

    /**
     * Bit indexes are chosen by subclasses through setBit and getBit; unset bits read as false.
     */
    private final BitSet bits = new BitSet();
    private ArrayDeque<Entity2> pending = new ArrayDeque<>();

    protected void setBit(int n) {
        bits.set(n, true);
    }

    protected boolean getBit(int n) {
        return bits.get(n);
    }

    public abstract int getId();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
