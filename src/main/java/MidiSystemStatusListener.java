    /**
     * Callback invoked by MidiSystem.distributeStatusChange for each status change.
     */
    interface MidiSystemStatusListener {

        public void midiStatusChanged(MidiSystemStatus aStat);

    }
