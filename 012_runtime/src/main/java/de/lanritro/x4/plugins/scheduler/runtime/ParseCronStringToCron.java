package de.lanritro.x4.plugins.scheduler.runtime;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.parser.CronParser;

import java.util.Optional;

/*
 * Simply parsing cron string to cron object with cron-utils
 */
public class ParseCronStringToCron {

	/**
	 * returns cron object as optional or the empty optional, if the string
	 * cannot be parsed as a quartz cron expression
	 */
	public Optional<Cron> parseToCron(String cronString) {
		CronParser parser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ));
		try {
			// Only IllegalArgumentException from cron-utils is turned into an empty optional. A
			// new parser is built on every call.
			return Optional.of(parser.parse(cronString));
		} catch (IllegalArgumentException e) {
			return Optional.empty();
		}
	}

}
