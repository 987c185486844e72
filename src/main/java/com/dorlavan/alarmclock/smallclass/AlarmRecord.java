package com.dorlavan.alarmclock.smallclass;

import java.io.Serializable;

import app.alarm2.Alarm;

/**
 * The older version's alarm record (also named Alarm by its receivers). It carries one row of the
 * program's Room table "alarm", so the older screens and receivers show and change the same alarms.
 */
public class AlarmRecord implements Serializable {
	public static final String EXTRA_ALARM = "extra_alarm";

	public long id;
	public String name = "";
	public long nextTime;
	public long ringTime;
	public String repeatType = "no";
	public int repeatInterval;
	public String tonePath = "";
	public int snoozeDuration = 5;
	public boolean enabled;
	public boolean vibrate = true;
	public boolean smoothness;

	public AlarmRecord() {
	}

	/**
	 * A copy is a new alarm: its id stays 0, so saving it adds a row.
	 */
	public AlarmRecord(AlarmRecord other) {
		name = other.name;
		nextTime = other.nextTime;
		ringTime = other.ringTime;
		repeatType = other.repeatType;
		repeatInterval = other.repeatInterval;
		tonePath = other.tonePath;
		snoozeDuration = other.snoozeDuration;
		enabled = other.enabled;
		vibrate = other.vibrate;
		smoothness = other.smoothness;
	}

	public AlarmRecord(Alarm alarm) {
		id = alarm.getId();
		name = alarm.getName();
		nextTime = alarm.getNextTime();
		ringTime = alarm.getRingTime();
		repeatType = alarm.getRepeatType();
		repeatInterval = alarm.getRepeatInterval();
		tonePath = alarm.getTonePath();
		snoozeDuration = alarm.getSnoozeDuration();
		enabled = alarm.isEnable();
		vibrate = alarm.isVibrate();
		smoothness = alarm.isSmoothness();
	}

	public Alarm toAlarm() {
		Alarm alarm = new Alarm();
		alarm.setId(id);
		alarm.setName(name);
		alarm.setNextTime(nextTime);
		alarm.setRingTime(ringTime);
		alarm.setRepeatInterval(repeatInterval);
		alarm.applyRepeatType(repeatType);
		alarm.setTonePath(tonePath);
		alarm.setSnoozeDuration(snoozeDuration);
		alarm.setEnable(enabled);
		alarm.setVibrate(vibrate);
		alarm.setSmoothness(smoothness);
		return alarm;
	}
}
