// Stand-in for the maker's memory widget: its creation is kept in memory and printed as one line.
package com.bytedance.memory;

import app.wrapper_apm.Recorder;

public class MemoryWidget {
    public MemoryWidget(Object config, Object listener) {
        Recorder.add(MemoryWidget.class, "<init>", config, listener);
    }
}
