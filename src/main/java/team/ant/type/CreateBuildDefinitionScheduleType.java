/*
 * Carries one schedule entry of a build definition as Ant fills it in. Attribute setters store the
 * hour, minute, interval, day flags and name, and the two add methods collect nested team and
 * schedule property elements. setDebugger has to come first, because every setter traces through
 * the debugger and each add passes that debugger on to the nested element. validate then checks
 * only the time fields and reports any failure as a single error message.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;

/**
 * The "schedule" element: one schedule entry of a build definition, a build at <b>hour</b> and
 * <b>minute</b> (local time), or every <b>interval</b> minutes from then, on the days set true
 * (<b>sun</b> to <b>sat</b>). Its nested team and schedule properties are what a scheduled build
 * gets; <b>name</b> only names it in messages.
 */
public class CreateBuildDefinitionScheduleType {

	/**
	 * Message text for this element, bound as the first argument of the error message that
	 * validate logs.
	 */
	private static final String rule = Messages.CBD_TYPE_SCHEDULE;
	private IDebugger dbg;
	private final String simpleName = getClass().getSimpleName();

	/**
	 * Each list keeps the order in which nested elements are added. The getters return these lists
	 * themselves, not copies, so a caller's changes show up here.
	 */
	private final List<CreateBuildDefinitionPropertyTeamType> scheduleTeamPropertyTypes = new ArrayList<CreateBuildDefinitionPropertyTeamType>();
	private final List<CreateBuildDefinitionPropertySchdType> schedulePropertyTypes = new ArrayList<CreateBuildDefinitionPropertySchdType>();

	private String name;
	/**
	 * Unset ints stay 0, so a schedule with no hour, minute or interval means 00:00 with interval
	 * 0, which validate accepts.
	 */
	private int hour;
	private int minute;
	private int interval;
	/**
	 * Days that are never set stay false.
	 */
	private boolean sun;
	private boolean mon;
	private boolean tue;
	private boolean wed;
	private boolean thu;
	private boolean fri;
	private boolean sat;

	/**
	 * The hour must be 0 to 23, the minute 0 to 59, and the interval not negative.
	 */
	public final boolean validate() {
		// One combined check covers all three fields. Hour 24, minute 60 or interval -1 each fail,
		// while 23:59 with interval 0 passes. Every failure logs the same message, which names
		// only the schedule.
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || interval < 0) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTTIME, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}
		return true;
	}

	/**
	 * Must be called before any attribute is set, since every setter logs through it.
	 */
	public final void setDebugger(final IDebugger dbg) {
		this.dbg = dbg;
	}

	public final List<CreateBuildDefinitionPropertyTeamType> getScheduleTeamPropertyTypes() {
		return scheduleTeamPropertyTypes;
	}

	public final List<CreateBuildDefinitionPropertySchdType> getSchedulePropertyTypes() {
		return schedulePropertyTypes;
	}

	public final void add(final CreateBuildDefinitionPropertyTeamType scheduleTeamPropertyType) {
		// The nested element gets the debugger this object holds at the time of the add, so it can
		// trace its own setters.
		scheduleTeamPropertyType.setDebugger(dbg);
		scheduleTeamPropertyTypes.add(scheduleTeamPropertyType);
	}

	public final void add(final CreateBuildDefinitionPropertySchdType schedulePropertyType) {
		schedulePropertyType.setDebugger(dbg);
		schedulePropertyTypes.add(schedulePropertyType);
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
		// Tracing happens only when flow logging is on. The anonymous MethodName subclass supplies
		// the method name recorded with the new value.
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.name);
		}
	}

	public final int getHour() {
		return hour;
	}

	public final void setHour(final int hour) {
		// Numbers and flags are turned into text with Integer.toString or Boolean.toString for the
		// trace only; the stored value is unchanged.
		this.hour = hour;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(this.hour));
		}
	}

	public final int getMinute() {
		return minute;
	}

	public final void setMinute(final int minute) {
		this.minute = minute;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(this.minute));
		}
	}

	public final int getInterval() {
		return interval;
	}

	public final void setInterval(final int interval) {
		this.interval = interval;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(this.interval));
		}
	}

	public final boolean getSun() {
		return sun;
	}

	public final void setSun(final boolean sun) {
		this.sun = sun;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.sun));
		}
	}

	public final boolean getMon() {
		return mon;
	}

	public final void setMon(final boolean mon) {
		this.mon = mon;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.mon));
		}
	}

	public final boolean getTue() {
		return tue;
	}

	public final void setTue(final boolean tue) {
		this.tue = tue;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.tue));
		}
	}

	public final boolean getWed() {
		return wed;
	}

	public final void setWed(final boolean wed) {
		this.wed = wed;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.wed));
		}
	}

	public final boolean getThu() {
		return thu;
	}

	public final void setThu(final boolean thu) {
		this.thu = thu;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.thu));
		}
	}

	public final boolean getFri() {
		return fri;
	}

	public final void setFri(final boolean fri) {
		this.fri = fri;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.fri));
		}
	}

	public final boolean getSat() {
		return sat;
	}

	public final void setSat(final boolean sat) {
		// Setting a day to false still traces, because the trace records each call and not only
		// the days switched on.
		this.sat = sat;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.sat));
		}
	}
}
