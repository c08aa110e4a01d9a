package de.lanritro.x4.plugins.scheduler.runtime;

import com.cronutils.builder.CronBuilder;
import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.field.expression.FieldExpression;
import com.cronutils.model.field.expression.FieldExpressionFactory;
import com.cronutils.model.field.value.SpecialChar;

import de.lanritro.x4.plugins.scheduler.api.beans.service.Days;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Period;
import de.lanritro.x4.plugins.scheduler.api.beans.service.SpecialDay;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionByConfigChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.DailyConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.MonthlyConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.YearlyConfiguration;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/*
 * Parsing the 'service' representation of cron in de.lanritro.x4.plugins.scheduler.api.beans.service to the cron format
 * It provides a method to defines each element (seconds, minutes, hours etc.) of the cron by different configurations (daily/monthly/yearly)
 * and time basis (fixed_time/period)
 */
public class ConfigToCronExpression {

	private CronConfiguration configuration;
	/**
	 * Quartz requires exactly one of day-of-month and day-of-week to be '?', so every date branch
	 * below sets one of them to questionMark().
	 */
	private CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ);
	private Cron cron;
	private Period period;
	private LocalTime fixedTime;

	private FieldExpression yearExpression;
	private FieldExpression dowExpression;
	private FieldExpression monthExpression;
	private FieldExpression domExpression;
	private FieldExpression hourExpression;
	private FieldExpression minuteExpression;
	private FieldExpression secondExpression;

	public ConfigToCronExpression(CronExecutionByConfigChangeRequest changeRequest) {
		this.configuration = changeRequest.getConfiguration();
		this.period = changeRequest.getPeriod();
		this.fixedTime = changeRequest.getFixedTime();
		// The whole conversion runs here, so getExpression() only renders the cron that is already
		// built.
		this.convertExpression();
	}

	/**
	 * returns cron object as string
	 */
	public String getExpression() {
		return this.cron.asString();
	}

	/**
	 * converts the service-beans of cron (de.lanritro.x4.plugins.scheduler.api.beans.service) to de.lanritro.x4.plugins.scheduler.api.beans,
	 * which represent the cron object itself. According to daily/monthly/yearly configuration the corresponding
	 * CronField member variables are set
	 */
	private void convertExpression() {
		// Only one branch runs. If the configuration is none of the three types, the year, month
		// and day fields are left unset.
		if (this.configuration instanceof DailyConfiguration) {
			setExpressionsForDaily();
		} else if (this.configuration instanceof MonthlyConfiguration) {
			setExpressionsForMonthly();
		} else if (this.configuration instanceof YearlyConfiguration) {
			setExpressionsForYearly();
		}

		// parse period to cron; if period not exists parse fixed time to cron
		if (isPeriod()) {
			setPeriodExpressions();
		} else {
			setFixedTime();
		}

		// create new cron with builder pattern supplying every expression, which has been set
		this.cron = CronBuilder.cron(this.cronDefinition).withYear(this.yearExpression)
				.withDoW(this.dowExpression).withMonth(this.monthExpression)
				.withDoM(this.domExpression).withHour(this.hourExpression)
				.withMinute(this.minuteExpression).withSecond(this.secondExpression).instance();
	}

	/**
	 * sets DoW expression (days of week)
	 */
	private void setExpressionsForDaily() {
		List<Days> repetitionDays = ((DailyConfiguration) this.configuration).getRepetitionDays();
		List<FieldExpression> daysForDoW = new ArrayList<FieldExpression>();
		for (Days d : repetitionDays) {
			// Each day becomes a single value, and and() joins them as a list, e.g. day numbers 2
			// and 4 give "2,4".
			daysForDoW.add(FieldExpressionFactory.on(d.getDayNumber()));
		}
		this.yearExpression = FieldExpressionFactory.always();
		this.dowExpression = FieldExpressionFactory.and(daysForDoW);
		this.monthExpression = FieldExpressionFactory.always();
		// Day-of-week carries the days here, so day-of-month must be '?'.
		this.domExpression = FieldExpressionFactory.questionMark();
	}

	/**
	 * sets DoM or DoW expression (days of month and days of week) and sets every X months
	 * where X is the number of months between execution
	 */
	private void setExpressionsForMonthly() {
		int dayOfMonth = ((MonthlyConfiguration) this.configuration).getDayOfMonth();
		Days dayOfWeek = ((MonthlyConfiguration) this.configuration).getDayOfWeek();
		SpecialDay specialDay = ((MonthlyConfiguration) this.configuration).getSpecialDay();
		int repetitionMonthCount = ((MonthlyConfiguration) this.configuration).getRepetitionMonthCount();
		// Zero means no day of month is given. The precedence is day of month, then day of week,
		// then special day. If none is set, both day fields stay unset.
		if (dayOfMonth != 0) {
			this.domExpression = FieldExpressionFactory.on(dayOfMonth);
			this.dowExpression = FieldExpressionFactory.questionMark();
		} else if (dayOfWeek != null) {
			this.domExpression = FieldExpressionFactory.questionMark();
			this.dowExpression = FieldExpressionFactory.on(dayOfWeek.getDayNumber());
		} else if (specialDay != null) {
			this.dowExpression = setSpecialDayDoWExpression(specialDay);
			this.domExpression = FieldExpressionFactory.questionMark();
		}
		this.monthExpression = FieldExpressionFactory.every(repetitionMonthCount);
		this.yearExpression = FieldExpressionFactory.always();
	}

	/**
	 * sets Month and Day expression (month of year and day of month) and limits the years
	 * to the range from the start year to the start year plus the count of years to repeat
	 */
	private void setExpressionsForYearly() {
		LocalDate startDate = ((YearlyConfiguration) this.configuration).getRepetitionDate();
		int countOfYearsToRepeat = ((YearlyConfiguration) this.configuration).getCountOfYearsToRepeat();
		// Only the years are used. A start year Y with a count of 2 gives the range Y-Y+2, which
		// is three run years including both ends.
		LocalDate endDate = startDate.plusYears(countOfYearsToRepeat);
		// This renders as "start-end", which CronExpressionToConfig splits on '-' to get the count
		// back.
		this.yearExpression = FieldExpressionFactory.between(startDate.getYear(), endDate.getYear());
		this.dowExpression = FieldExpressionFactory.questionMark();
		this.monthExpression = FieldExpressionFactory.on(startDate.getMonthValue());
		this.domExpression = FieldExpressionFactory.on(startDate.getDayOfMonth());
	}

	/**
	 * sets the cron expressions according to time period, if time should be repeated
	 * e.g. every second, every third minute etc.
	 */
	private void setPeriodExpressions() {
		int periodValue = this.period.getPeriodValue();
		Period.Unit periodUnit = this.period.getPeriodUnit();
		LocalTime offset = this.period.getOffset();
		// There is no default branch, so an unlisted unit leaves the time fields unset. A null
		// unit throws NullPointerException at the switch.
		switch (periodUnit) {
			case SECOND:
				setPeriodToSecond(periodValue, offset);
				break;
			case MINUTE:
				setPeriodToMinute(periodValue, offset);
				break;
			case HOUR:
				setPeriodToHour(periodValue, offset);
				break;
		}
	}

	/**
	 * sets each time element (H:m:s) of the cron to the supplied fixed time
	 */
	private void setFixedTime() {
		// All three fields are single values, so the job fires once on each matching day.
		this.secondExpression = FieldExpressionFactory.on(this.fixedTime.getSecond());
		this.minuteExpression = FieldExpressionFactory.on(this.fixedTime.getMinute());
		this.hourExpression = FieldExpressionFactory.on(this.fixedTime.getHour());
	}

	/**
	 * sets corresponding expressions continuous every 'periodValue' seconds
	 * allows adding of an offset (e.g. every 30 seconds starting at second 7 (at second 7, 37))
	 */
	private void setPeriodToSecond(int periodValue, LocalTime offset) {
		if (offset == null) {
			this.secondExpression = FieldExpressionFactory.every(periodValue);
			this.minuteExpression = FieldExpressionFactory.always();
			this.hourExpression = FieldExpressionFactory.always();
		} else {
			// Minute and hour are written as "m/1" and "h/1" so that runs start at the offset
			// time. For example, offset 01:05:07 with period 30 gives "7/30 5/1 1/1". The reverse
			// parser accepts only this form for a second period with offset.
			this.secondExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getSecond()), periodValue);
			this.minuteExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getMinute()), 1);
			this.hourExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getHour()), 1);
		}
	}

	/**
	 * sets corresponding expressions continuous every 'periodValue' minutes
	 * allows adding of an offset (e.g. every second minute starting at minute 30 (at minute 30, 32, 34.. etc))
	 */
	private void setPeriodToMinute(int periodValue, LocalTime offset) {
		if (offset == null) {
			// Second 0 makes the job fire once per matching minute instead of every second in it.
			// The reverse parser also requires a literal "0" here.
			this.secondExpression = FieldExpressionFactory.on(0);
			this.minuteExpression = FieldExpressionFactory.every(periodValue);
			this.hourExpression = FieldExpressionFactory.always();
		} else {
			this.secondExpression = FieldExpressionFactory.on(offset.getSecond());
			this.minuteExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getMinute()), periodValue);
			this.hourExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getHour()), 1);
		}
	}

	/**
	 * sets corresponding expressions continuous every 'periodValue' hours
	 * allows adding of an offset (e.g. every third hour at (at hour 5, 8, 11.. etc))
	 */
	private void setPeriodToHour(int periodValue, LocalTime offset) {
		if (offset == null) {
			// Second and minute 0 give one run at the top of each matching hour. Both must be a
			// literal "0" for the reverse parser.
			this.secondExpression = FieldExpressionFactory.on(0);
			this.minuteExpression = FieldExpressionFactory.on(0);
			this.hourExpression = FieldExpressionFactory.every(periodValue);
		} else {
			this.secondExpression = FieldExpressionFactory.on(offset.getSecond());
			this.minuteExpression = FieldExpressionFactory.on(offset.getMinute());
			// For example, offset hour 5 with period 3 gives "5/3", which fires at hours 5, 8, 11,
			// ... 23.
			this.hourExpression = FieldExpressionFactory.every(FieldExpressionFactory.on(offset.getHour()), periodValue);
		}
	}

	/**
	 * sets day of week expression (only used for monthly configuration)
	 * it is a special case, because it is a day of week (e.g. friday) with an ordinal day
	 * (e.g. third friday or last friday)
	 */
	private FieldExpression setSpecialDayDoWExpression(SpecialDay specialDay) {
		int specialDayNumber = specialDay.getDayOfWeek().getDayNumber();
		// last case is special because it does not have an ordinal number
		if (specialDay.getOrdinalDay().getOrdinalDescriptor().equals("last")) {
			return FieldExpressionFactory.on(specialDayNumber, SpecialChar.L);
		}
		return FieldExpressionFactory.on(specialDayNumber, SpecialChar.HASH, specialDay.getOrdinalDay().getOrdinalNumber());
	}

	/**
	 * marks, if it is defined that the execution will be repeated (period), or
	 * if the execution will only occur once (fixed time)
	 */
	private boolean isPeriod() {
		// When both a fixed time and a period are present, the fixed time wins.
		return (this.fixedTime == null);
	}

}
