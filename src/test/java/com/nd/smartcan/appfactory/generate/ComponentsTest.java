/*
 * Checks the generated component list. createList returns 17 map entries and a new list on each
 * call. Every entry has component as its first key and a List under type, and converts through
 * ComponentEntry.fromMap into an entry with a name and a namespace. The first entry's key order
 * and type list are compared exactly, so the maps must keep insertion order, and reordering the
 * generated output breaks the test.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ComponentsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listHasSeventeenEntriesEachWithComponentAndTypes() {
        ArrayList<Object> list = new Components().createList();
        assertEquals(17, list.size());
        assertNotSame(list, new Components().createList());
        for (Object o : list) {
            Map<String, Object> entry = (Map<String, Object>) o;
            assertEquals("component", entry.keySet().iterator().next());
            assertTrue(entry.get("type") instanceof List);
            ComponentEntry e = ComponentEntry.fromMap(entry);
            assertTrue(e.getName() != null && e.getNamespace() != null);
        }
        Map<String, Object> first = (Map<String, Object>) list.get(0);
        assertEquals(Arrays.asList("component", "native-android", "native-ios", "type"), new ArrayList<>(first.keySet()));
        assertEquals(Arrays.asList("native-ios", "library", "native-android"), first.get("type"));
        assertEquals("flashchat", ComponentEntry.fromMap(first).getName());
    }
}
