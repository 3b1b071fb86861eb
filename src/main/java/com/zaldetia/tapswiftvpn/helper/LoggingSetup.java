package com.zaldetia.tapswiftvpn.helper;

import android.app.Application;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Logging setup: the root logger also writes to app.log in the app's files folder, at the level
 * the root logger has (off until the about screen turns logging on).
 */
public class LoggingSetup {

    public static void setUp(Application application) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // Encoder and appender each need the context and must be started before use; an appender
        // that isn't started drops its events.
        encoder.setContext(context);
        // A line looks like "14:03:07.512 INFO  logger - msg", with logger names shortened to
        // about 24 characters.
        encoder.setPattern("%d{HH:mm:ss.SSS} %-5level %logger{24} - %msg%n");
        encoder.start();
        FileAppender<ILoggingEvent> appender = new FileAppender<>();
        appender.setContext(context);
        appender.setFile(new File(application.getFilesDir(), "app.log").getAbsolutePath());
        appender.setEncoder(encoder);
        appender.start();
        // Only the appender is added to the root; its level is left alone, so loggers that inherit
        // it write here only once logging is on.
        context.getLogger(Logger.ROOT_LOGGER_NAME).addAppender(appender);
    }
}
