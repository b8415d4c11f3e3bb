package com.step.model;

/** One step of a check list: its name and whether it is done. */
public class StepItem {

    public String name;
    public boolean complete;

    public StepItem(String name, boolean complete) {
        this.name = name;
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
