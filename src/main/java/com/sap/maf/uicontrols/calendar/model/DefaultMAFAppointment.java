/*
 * Mutable appointment value. Equality compares it field by field with any IMAFAppointment and
 * allows nulls through same. The start and end can change after creation, which changes equals
 * and, for the start, hashCode.
 */
package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;

/**
 * Plain appointment. Two appointments are equal when title, location, start, end and calendar
 * are equal, so a reloaded copy of an appointment is found again.
 */
public class DefaultMAFAppointment implements IMAFAppointment {

	private String title;
	private String location;
	private Date startDate;
	private Date endDate;
	private IMAFCalendar calendar;

	public DefaultMAFAppointment(String title, String location, Date startDate, Date endDate, IMAFCalendar calendar) {
		this.title = title;
		this.location = location;
		this.startDate = startDate;
		this.endDate = endDate;
		this.calendar = calendar;
	}

	/** Copies the given appointment. */
	public DefaultMAFAppointment(IMAFAppointment app) {
		// Stores whatever the source's getters return and does not copy the Date objects.
		this(app.getTitle(), app.getLocation(), app.getStartDate(), app.getEndDate(), app.getCalendar());
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public IMAFCalendar getCalendar() {
		return calendar;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test, so the result is false.
		if (!(o instanceof IMAFAppointment)) {
			return false;
		}
		IMAFAppointment a = (IMAFAppointment) o;
		return same(title, a.getTitle()) && same(location, a.getLocation()) && same(startDate, a.getStartDate())
				&& same(endDate, a.getEndDate()) && same(calendar, a.getCalendar());
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Hashes only the title and start, a subset of what equals compares, so equal appointments
		// get equal hashes. A null title and a null start give 0. Calling setStartDate while the
		// object is held in a hash set or map changes its hash.
		return (title == null ? 0 : title.hashCode()) * 31 + (startDate == null ? 0 : startDate.hashCode());
	}
}
