package com.brilevia.read.widget.letter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilevia.read.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter of a letter-indexed list. setContainerList groups the items by the index letter of
 * getItemString (A-Z, pinyin initial for hanzi, '#' last) and puts a letter row, made by create,
 * before each group; list then holds both kinds of rows in display order.
 */
public abstract class LetterBaseListAdapter<T> extends BaseAdapter {

	protected List<T> list = new ArrayList<T>();
	private final Map<Character, Integer> letterPositions = new TreeMap<Character, Integer>();

	public abstract String getItemString(T t);

	public abstract T create(char letter);

	public abstract boolean isLetter(T t);

	public abstract View getLetterView(int position, View convertView, ViewGroup parent);

	public abstract View getContainerView(int position, View convertView, ViewGroup parent);

	protected void setContainerList(List<T> items) {
		TreeMap<Character, List<T>> groups = new TreeMap<Character, List<T>>();
		for (T item : items) {
			char letter = StringUtils.firstLetter(getItemString(item));
			Character key = letter == '#' ? Character.valueOf('\uffff') : Character.valueOf(letter);
			List<T> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<T>();
				groups.put(key, group);
			}
			group.add(item);
		}
		list = new ArrayList<T>();
		letterPositions.clear();
		for (Map.Entry<Character, List<T>> e : groups.entrySet()) {
			char letter = e.getKey() == '\uffff' ? '#' : e.getKey();
			letterPositions.put(e.getKey(), list.size());
			list.add(create(letter));
			list.addAll(e.getValue());
		}
		notifyDataSetChanged();
	}

	/** The row of the given letter, or of the next letter present; -1 when there is none. */
	public int getPositionForLetter(char letter) {
		char key = letter == '#' ? '\uffff' : letter;
		for (Map.Entry<Character, Integer> e : letterPositions.entrySet()) {
			if (e.getKey() >= key) {
				return e.getValue();
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isLetter(list.get(position)) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isLetter(list.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isLetter(list.get(position))) {
			return getLetterView(position, convertView, parent);
		}
		return getContainerView(position, convertView, parent);
	}
}
