package de.lanritro.x4.plugins.scheduler.runtime;

import com.cronutils.model.Cron;
import com.cronutils.model.field.CronField;
import com.cronutils.model.field.CronFieldName;
import com.cronutils.model.field.expression.FieldExpression;
import com.cronutils.model.field.expression.FieldExpressionFactory;

import de.lanritro.x4.plugins.scheduler.api.beans.service.Days;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Ordinal_Day;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Period;
import de.lanritro.x4.plugins.scheduler.api.beans.service.SpecialDay;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionConfig;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.DailyConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.MonthlyConfiguration;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.YearlyConfiguration;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/*
 * Parsing the cron format (represented by CronExecution) to 'service' representation
 * (according to de.lanritro.x4.plugins.scheduler.api.beans.service.CronConfiguration).
 * It provides a method to identify, if cron is yearly/monthly/daily and period/fixed time.
 * All needed information is extracted and saved in the corresponding configuration class (yearly/monthly/daily configuration)
 * If parsing fails, an empty config is returned
 */
public class CronExpressionToConfig {

	// strings for identifying what kind of period is entered
	private static final String MATCH_EVERY_WITH_NO_OFFSET = "(\\*)(\\/)(\\d+)";
	/**
	 * "5/1" matches this pattern and MATCH_OFFSET_WITH_PERIOD alike. String.matches always tests
	 * the whole string, never a part.
	 */
	private static final String MATCH_OFFSET_WITH_PERIOD = "(\\d+)(\\/)(\\d+)";
	private static final String MATCH_OFFSET_WITHOUT_PERIOD = "(\\d+)(\\/)(1)";
	private static final String MATCH_INTEGER = "(\\d+)";

	private Map<CronFieldName, CronField> cronFields;
	private CronExecutionConfig cronAsConfig;
	private CronConfiguration configuration;

	private FieldExpression dayOfMonthExpression;
	private FieldExpression monthExpression;
	private FieldExpression dayOfWeekExpression;
	private FieldExpression yearExpression;

	/**
	 * parsing CronExecution to a config using the corresponding expressions.
	 * The config will only be created if the expressions are correct and supported
	 *
	 * @param executionCron - the cron to parse
	 */
	public CronExecutionConfig parse(CronExecution executionCron) {
		String expression = executionCron.getExpression();
		// Even when parsing fails, id, name, process, dates and parameters are still copied. Only the
		// configuration, period and fixed time are missing.
		CronExecutionConfig config;
		try {
			config = this.builtCronConfig(expression).orElse(new CronExecutionConfig());
		} catch (NumberFormatException | IndexOutOfBoundsException | DateTimeException e) {
			config = new CronExecutionConfig();
		}
		config.setId(executionCron.getId());
		config.setName(executionCron.getName());
		config.setExpression(expression);
		config.setActive(executionCron.getActive());
		config.setParameterList(executionCron.getParameterList());
		config.setEndDate(executionCron.getEndDate());
		config.setStartDate(executionCron.getStartDate());
		config.setProcess(executionCron.getProcess());
		return config;
	}

	/**
	 * Parse cronString to cron; then parse cron to config instances
	 * checks every CronField to determine, if it is supported; if it is the case,
	 * cron string will be split to extract day/month/year and period values
	 *
	 * @return - optional with valid config, else the config will not be created
	 */
	private Optional<CronExecutionConfig> builtCronConfig(String cronString) {
		ParseCronStringToCron parser = new ParseCronStringToCron();
		Optional<Cron> cron = parser.parseToCron(cronString);
		if (cron.isPresent()) {
			// every field mapped to it corresponding value
			this.cronFields = cron.get().retrieveFieldsAsMap();
			this.cronAsConfig = new CronExecutionConfig();

			this.dayOfMonthExpression = this.getExpressionInTestField(CronFieldName.DAY_OF_MONTH);
			this.monthExpression = this.getExpressionInTestField(CronFieldName.MONTH);
			this.dayOfWeekExpression = this.getExpressionInTestField(CronFieldName.DAY_OF_WEEK);
			this.yearExpression = this.getExpressionInTestField(CronFieldName.YEAR);

			// The time fields are checked first, so an unsupported time returns empty before any
			// date field is interpreted.
			if (!this.setPeriodORFixedTime()) {
				return Optional.empty();
			}

			// check whether cron is yearly, monthly or daily (in this order) and
			// extract corresponding config
			if (this.cronIsYearly()) {
				this.setConfigurationForYearly();
			} else if (this.cronIsMonthly()) {
				this.setConfigurationForMonthly();
			} else if (this.cronIsDaily()) {
				this.setConfigurationForDaily();
			} else {
				return Optional.empty();
			}
			// config is only added to cronconfig, when parsing is done
			this.cronAsConfig.setConfiguration(this.configuration);
			return Optional.of(this.cronAsConfig);
		}
		return Optional.empty();
	}

	/**
	 * sets value of period to cronConfig
	 * checks, whether period or fixedTime and which period unit and offset is supported
	 * returns false, if the time expressions are not supported
	 */
	private boolean setPeriodORFixedTime() {
		String second = this.getExpressionInTestField(CronFieldName.SECOND).asString();
		String minute = this.getExpressionInTestField(CronFieldName.MINUTE).asString();
		String hour = this.getExpressionInTestField(CronFieldName.HOUR).asString();
		PeriodType periodType = this.getPeriodType(second, minute, hour);
		if (periodType == PeriodType.IS_NOT_DEFINED) {
			return false;
		} else if (periodType == PeriodType.IS_FIXED_TIME) {
			this.setFixedTime(second, minute, hour);
		} else {
			return this.setPeriodConfiguration(second, minute, hour, periodType);
		}
		return true;
	}

	/**
	 * sets configuration object of yearly config (year and month of year)
	 */
	private void setConfigurationForYearly() {
		this.configuration = new YearlyConfiguration();
		// The year field must be a range "start-end". A single year leaves no years[1] and throws.
		String[] years = this.splitString(this.yearExpression.asString(), "-");
		int month = this.parseInt(this.monthExpression.asString());
		int dayOfMonth = this.parseInt(this.dayOfMonthExpression.asString());
		int startYear = this.parseInt(years[0]);
		int endYear = this.parseInt(years[1]);
		// An impossible date, such as day 31 in month 4, throws DateTimeException, and that
		// exception is not caught here.
		LocalDate repetetitionDate = LocalDate.of(startYear, month, dayOfMonth);
		int countOfYearsToRepeat = endYear - startYear;
		((YearlyConfiguration) this.configuration).setRepetitionDate(repetetitionDate);
		((YearlyConfiguration) this.configuration).setCountOfYearsToRepeat(countOfYearsToRepeat);
	}

	/**
	 * sets configuration object of monthly config (day of month, day of week or special day)
	 */
	private void setConfigurationForMonthly() {
		this.configuration = new MonthlyConfiguration();
		int dayOfMonth = 0;
		Days dayOfWeek = null;
		SpecialDay specialDay = null;
		String dowExpression = this.dayOfWeekExpression.asString();
		String domExpression = this.dayOfMonthExpression.asString();

		// The checks run in this order: '?' means the day is in day-of-month, then a plain day
		// number, then "nL". Anything else is treated as "n#k".
		if (this.isDayOfMonth(dowExpression)) {
			dayOfMonth = this.parseInt(domExpression);
		} else if (this.isDayOfWeek(dowExpression)) {
			dayOfWeek = this.getDayByDayNumber(this.parseInt(dowExpression));
		} else if (this.isOrdinalLast(dowExpression)) {
			specialDay = new SpecialDay();
			specialDay.setOrdinalDay(Ordinal_Day.LAST);
			// For example, "6L" splits into ["6"].
			specialDay.setDayOfWeek(this.getDayByDayNumber(this.parseInt(this.splitString(dowExpression, "L")[0])));
		} else {
			String[] splitOrdinal = this.splitString(dowExpression, "#");
			specialDay = new SpecialDay();
			// For example, "6#3" gives ordinal 3 for day number 6.
			specialDay.setOrdinalDay(this.getOrdinalByOrdinalNumber(this.parseInt(splitOrdinal[1])));
			specialDay.setDayOfWeek(this.getDayByDayNumber(this.parseInt(splitOrdinal[0])));
		}

		// A month field "*" (every month, as cron-utils writes "*/1") repeats every month.
		String[] monthParts = this.splitString(this.monthExpression.asString(), "/");
		int repetetitionMonthCount = monthParts.length == 1 ? 1 : this.parseInt(monthParts[1]);
		((MonthlyConfiguration) this.configuration).setDayOfMonth(dayOfMonth);
		((MonthlyConfiguration) this.configuration).setDayOfWeek(dayOfWeek);
		((MonthlyConfiguration) this.configuration).setSpecialDay(specialDay);
		((MonthlyConfiguration) this.configuration).setRepetitionMonthCount(repetetitionMonthCount);
	}

	/**
	 * sets configuration object of daily config (repeating days)
	 */
	private void setConfigurationForDaily() {
		this.configuration = new DailyConfiguration();
		// For example, "2,4" gives days 2 and 4. A number with no matching Days value adds null.
		String[] daysOfWeek = this.splitString(this.dayOfWeekExpression.asString(), ",");
		List<Days> repetitionDays = new ArrayList<Days>();
		for (String day : daysOfWeek) {
			repetitionDays.add(this.getDayByDayNumber(this.parseInt(day)));
		}
		((DailyConfiguration) this.configuration).setRepetitionDays(repetitionDays);
	}

	/**
	 * setting period with unit and value + creating offset (if given)
	 * boolean is returned to manage 'success' of parsing (true -> success, false -> failure)
	 */
	private boolean setPeriodConfiguration(String second, String minute, String hour, PeriodType periodType) {
		String[] splitTimeExpression = null;
		Period period = new Period();
		LocalTime offset = null;
		// Plain "*" in all three fields means a period of one second with no offset.
		if (periodType == PeriodType.IS_EVERY_SECOND) {
			period.setPeriodUnit(Period.Unit.SECOND);
			period.setPeriodValue(1);
		} else if (periodType == PeriodType.IS_SECOND) {
			period = this.setPeriod(second, Period.Unit.SECOND);
		} else if (periodType == PeriodType.IS_MINUTE) {
			period = this.setPeriod(minute, Period.Unit.MINUTE);
		} else if (periodType == PeriodType.IS_HOUR) {
			period = this.setPeriod(hour, Period.Unit.HOUR);
		} else if (periodType == PeriodType.IS_SECOND_WITH_OFFSET) {
			period = this.setPeriod(second, Period.Unit.SECOND);
			int[] offsetParameters = new int[3];
			splitTimeExpression = this.splitString(second, "/");
			offsetParameters[0] = this.parseInt(splitTimeExpression[0]);
			splitTimeExpression = this.splitString(minute, "/");
			offsetParameters[1] = this.parseInt(splitTimeExpression[0]);
			splitTimeExpression = this.splitString(hour, "/");
			offsetParameters[2] = this.parseInt(splitTimeExpression[0]);
			// The array holds second, minute and hour in that order, while LocalTime.of takes
			// hour, minute, second. For example, "7/30", "5/1" and "1/1" give 01:05:07.
			offset = LocalTime.of(offsetParameters[2], offsetParameters[1], offsetParameters[0]);
		} else if (periodType == PeriodType.IS_MINUTE_WITH_OFFSET) {
			period = this.setPeriod(minute, Period.Unit.MINUTE);
			int[] offsetParameters = new int[3];
			offsetParameters[0] = this.parseInt(second);
			splitTimeExpression = this.splitString(minute, "/");
			offsetParameters[1] = this.parseInt(splitTimeExpression[0]);
			splitTimeExpression = this.splitString(hour, "/");
			offsetParameters[2] = this.parseInt(splitTimeExpression[0]);
			offset = LocalTime.of(offsetParameters[2], offsetParameters[1], offsetParameters[0]);
		} else if (periodType == PeriodType.IS_HOUR_WITH_OFFSET) {
			period = this.setPeriod(hour, Period.Unit.HOUR);
			int[] offsetParameters = new int[3];
			offsetParameters[0] = this.parseInt(second);
			offsetParameters[1] = this.parseInt(minute);
			splitTimeExpression = this.splitString(hour, "/");
			offsetParameters[2] = this.parseInt(splitTimeExpression[0]);
			offset = LocalTime.of(offsetParameters[2], offsetParameters[1], offsetParameters[0]);
		}
		period.setOffset(offset);
		this.cronAsConfig.setPeriod(period);
		// This always returns true. Malformed parts throw exceptions instead of returning false.
		return true;
	}

	/**
	 * setting fixed time in cronConfig
	 */
	private void setFixedTime(String second, String minute, String hour) {
		// LocalTime.of takes hour, minute, second, so the order is reversed from the parameters.
		this.cronAsConfig.setFixedTime(LocalTime.of(this.parseInt(hour), this.parseInt(minute), this.parseInt(second)));
	}

	/**
	 * extracting the actual period value from the period expression string
	 */
	private Period setPeriod(String periodExpression, Period.Unit unit) {
		Period period = new Period();
		period.setPeriodUnit(unit);
		String[] splitPeriodExpression = this.splitString(periodExpression, "/");
		period.setPeriodValue(this.parseInt(splitPeriodExpression[1]));
		return period;
	}

	/**
	 * function determines the period type according to the cron expressions
	 * return type is PeriodType, which indicates, which period unit is given
	 * and whether it is fixed time or not
	 */
	private PeriodType getPeriodType(String second, String minute, String hour) {
		// The order matters because the first match wins. Lists, ranges and mixed forms match no
		// case and end as IS_NOT_DEFINED.
		if (this.isNonDefinedCase(second, minute, hour)) {
			return PeriodType.IS_NOT_DEFINED;
		} else if (this.isFixedTime(second, minute, hour)) {
			return PeriodType.IS_FIXED_TIME;
		} else if (this.isSecond(second, minute, hour)) {
			return PeriodType.IS_SECOND;
		} else if (this.isEverySecond(second, minute, hour)) {
			return PeriodType.IS_EVERY_SECOND;
		} else if (this.isSecondWithOffset(second, minute, hour)) {
			return PeriodType.IS_SECOND_WITH_OFFSET;
		} else if (this.isMinute(second, minute, hour)) {
			return PeriodType.IS_MINUTE;
		} else if (this.isMinuteWithOffset(second, minute, hour)) {
			return PeriodType.IS_MINUTE_WITH_OFFSET;
		} else if (this.isHour(second, minute, hour)) {
			return PeriodType.IS_HOUR;
		} else if (this.isHourWithOffset(second, minute, hour)) {
			return PeriodType.IS_HOUR_WITH_OFFSET;
		}
		return PeriodType.IS_NOT_DEFINED;
	}

	// helper functions to check for the different combinations of H:m:s (e.g. hour expression indicates 'every', rest is fixed)
	// the purpose of the helper functions is to have an overview about the parser support

	/**
	 * checks on whether more than one element(second, hour, minute) is defined as 'every'
	 * which is not supported
	 */
	private boolean isNonDefinedCase(String second, String minute, String hour) {
		int everyExpressionCount = 0;
		if (second.matches(MATCH_EVERY_WITH_NO_OFFSET)) {
			everyExpressionCount++;
		}
		if (minute.matches(MATCH_EVERY_WITH_NO_OFFSET)) {
			everyExpressionCount++;
		}
		if (hour.matches(MATCH_EVERY_WITH_NO_OFFSET)) {
			everyExpressionCount++;
		}
		return (everyExpressionCount > 1);
	}

	private boolean isFixedTime(String second, String minute, String hour) {
		// For example, "0", "30" and "8" give the fixed time 08:30:00.
		return (second.matches(MATCH_INTEGER) && minute.matches(MATCH_INTEGER) && hour.matches(MATCH_INTEGER));
	}

	private boolean isSecond(String second, String minute, String hour) {
		return (second.matches(MATCH_EVERY_WITH_NO_OFFSET) && minute.equals("*") && hour.equals("*"));
	}

	private boolean isEverySecond(String second, String minute, String hour) {
		return (second.equals("*") && minute.equals("*") && hour.equals("*"));
	}

	private boolean isMinute(String second, String minute, String hour) {
		// Seconds must be exactly "0", as ConfigToCronExpression writes for minute periods.
		return (second.equals("0") && minute.matches(MATCH_EVERY_WITH_NO_OFFSET) && hour.equals("*"));
	}

	private boolean isHour(String second, String minute, String hour) {
		return (second.equals("0") && minute.equals("0") && hour.matches(MATCH_EVERY_WITH_NO_OFFSET));
	}

	private boolean isSecondWithOffset(String second, String minute, String hour) {
		// Minute and hour must both be in the "x/1" form that ConfigToCronExpression writes for a
		// second period with offset.
		return (second.matches(MATCH_OFFSET_WITH_PERIOD) && minute.matches(MATCH_OFFSET_WITHOUT_PERIOD)
				&& hour.matches(MATCH_OFFSET_WITHOUT_PERIOD));
	}

	private boolean isMinuteWithOffset(String second, String minute, String hour) {
		return (second.matches(MATCH_INTEGER) && minute.matches(MATCH_OFFSET_WITH_PERIOD)
				&& hour.matches(MATCH_OFFSET_WITHOUT_PERIOD));
	}

	private boolean isHourWithOffset(String second, String minute, String hour) {
		return (second.matches(MATCH_INTEGER) && minute.matches(MATCH_INTEGER) && hour.matches(MATCH_OFFSET_WITH_PERIOD));
	}

	// helper functions to check correct configuration

	/**
	 * similar to period test, here the type of configuration is checked
	 */
	private boolean isDayOfMonth(String dowExpression) {
		// In Quartz, '?' in day-of-week means the day is taken from day-of-month.
		return (dowExpression.equals("?"));
	}

	private boolean isDayOfWeek(String dowExpression) {
		return (dowExpression.matches(MATCH_INTEGER));
	}

	private boolean isOrdinalLast(String dowExpression) {
		// Any 'L' counts, e.g. "6L".
		return (dowExpression.contains("L"));
	}

	private boolean cronIsYearly() {
		// This compares by reference to the factory's always() instance, not by rendered text.
		return (this.yearExpression != FieldExpressionFactory.always());
	}

	private boolean cronIsMonthly() {
		String month = this.monthExpression.asString();
		// Every month is written as "*"; it is monthly when a day of the month or a special day
		// ('#', 'L') is named, while a list of weekdays with day of month '?' stays daily.
		String dowExpression = this.dayOfWeekExpression.asString();
		return (month.matches("(\\*)(\\/)(\\d+)") || (month.equals("*")
				&& (this.dayOfMonthExpression.asString().matches(MATCH_INTEGER) || dowExpression.contains("#") || this.isOrdinalLast(dowExpression))));
	}

	private boolean cronIsDaily() {
		// Both tests are reference comparisons against the factory instances. Day-of-week then
		// holds the repetition days.
		return (this.monthExpression == FieldExpressionFactory.always()
				&& this.dayOfMonthExpression == FieldExpressionFactory.questionMark());
	}

	/**
	 * extracting expressions from a CronField
	 */
	private FieldExpression getExpressionInTestField(CronFieldName name) {
		return this.cronFields.get(name).getExpression();
	}

	private Days getDayByDayNumber(int dayNumber) {
		for (Days d : Days.values()) {
			if (d.getDayNumber() == dayNumber) {
				return d;
			}
		}
		// An unknown number yields null, which callers store as is.
		return null;
	}

	private Ordinal_Day getOrdinalByOrdinalNumber(int ordinalNumber) {
		for (Ordinal_Day od : Ordinal_Day.values()) {
			if (od.getOrdinalNumber() == ordinalNumber) {
				return od;
			}
		}
		return null;
	}

	/**
	 * wrapper for splitting a string by a regular expression
	 */
	private String[] splitString(String toSplit, String splitBy) {
		// split takes a regex, but '/', '-', ',', 'L' and '#' have no special meaning there, so
		// each splits literally.
		return toSplit.split(splitBy);
	}

	/**
	 * wrapper for parsing a string to an integer
	 */
	private int parseInt(String toParse) {
		// Non-numeric text throws NumberFormatException, which is caught in parse.
		return Integer.parseInt(toParse);
	}

	// enumeration for time-period types
	private static enum PeriodType {
		IS_NOT_DEFINED, IS_SECOND, IS_EVERY_SECOND, IS_MINUTE, IS_HOUR, IS_SECOND_WITH_OFFSET, IS_MINUTE_WITH_OFFSET, IS_HOUR_WITH_OFFSET, IS_FIXED_TIME
	}

}
