package com.pelrolio.agentry.client.android.ui.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Position i holds a value. A valid permutation of size n holds each of 0..n-1 exactly once.
 */
public class Permutation {

   private List<Integer> _list;

   // Initialize a new permutation of the elements in the set (0..size - 1)
   public Permutation(int size) {
      if (size < 0) {
         throw new IllegalArgumentException("size cannot be negative");
      }

      _list = new ArrayList<Integer>(size);

      for (int i = 0; i < size; i++) {
         _list.add(i);
      }
   }

   // Initialize a new permutation as defined by the supplied array.
   public Permutation(int[] array) {
      Objects.requireNonNull(array, "array cannot be null");

      _list = new ArrayList<Integer>(array.length);

      for (int i = 0; i < array.length; i++) {
         _list.add(array[i]);
      }

      // Checked after filling because isValid reads _list. For example, {0, 2} fails since 2 >=
      // size 2.
      if (!isValid()) {
         throw new IllegalArgumentException("invalid elements in array: " + array);
      }
   }

   // Valid when every element lies in 0..size - 1 and appears only once.
   private boolean isValid() {
      Set<Integer> set = new HashSet<Integer>(_list.size());

      for (int i : _list) {
         if (i < 0 || i >= _list.size()) {
            return false;
         }

         if (!set.add(i)) {
            return false;
         }
      }

      return true;
   }

   public int getValue(int index) {
      if (index < 0 || index >= _list.size()) {
         // Out-of-range indexes give -1 rather than throwing. getPosition likewise gives -1 for an
         // absent value.
         return -1;
      }

      return _list.get(index);
   }

   public int getPosition(int val) {
      return _list.indexOf(val);
   }

   // Insert val into the permutation at index, adjusting other locations forward
   // if necessary.
   private void insert(int index, int val) {
      if (_list.contains(val)) {
         throw new IllegalArgumentException("permutation already contains " + val);
      }

      _list.add(index, val);
   }

   // Remove val from the permutation
   private void removeValue(int val) {
      if (!_list.contains(val)) {
         throw new IllegalArgumentException("permutation does not contain " + val);
      }

      // The cast selects remove(Object) rather than remove(int index).
      _list.remove((Integer)val);
   }

   // Moves val (position-in-domain) to index (position-in-range).
   // Relocates other values around val as necessary.
   public void move(int index, int val) {
      // The index applies to the list after removal. Example: (0,1,2,3) move(0, 2) gives
      // (2,0,1,3).
      removeValue(val);
      insert(index, val);
   }

   public int[] toArray() {
      int[] array = new int[_list.size()];

      for (int i = 0; i < _list.size(); i++) {
         array[i] = _list.get(i);
      }

      return array;
   }

   @Override
   public String toString() {
      return _list.toString().replace("[", "(").replace("]", ")");
   }
}
