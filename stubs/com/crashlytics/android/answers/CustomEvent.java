package com.crashlytics.android.answers;

/** Stand-in for Answers' custom event (not served): an event made from its name. */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
