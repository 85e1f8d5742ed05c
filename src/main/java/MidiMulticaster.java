/**
 * <code>MidiMulticaster</code> represents MIDI listener in a linked list
 * of listeners.
 */
public class MidiMulticaster
implements MidiListener, MidiChannelListener, MidiSysCommonListener, MidiSysRealtimeListener, MidiSysExListener
{
    /**
     * The two branches of this node. Either may itself be a MidiMulticaster, so a chain forms a
     * binary tree whose leaves are the registered listeners. When the node is built through
     * addInternal or the add overloads, both are non-null, because a null side returns the other
     * listener instead of making a node.
     */
    protected final MidiListener first;
    protected final MidiListener second;
    
    /**
     * Constructs a MIDI listener with two listeners.
     */
    protected MidiMulticaster(MidiListener a, MidiListener b) {
	first = a;
	second = b;
    }

    /**
     * Private default implementation for creating a empty list.
     */
    private MidiMulticaster() {
	this(null, null);
    }
    
    /**
     * Removes a listener from this MIDI multicaster and returns the resulting multicaster.
     * Note that this function needs to copy all the listener up to the one to remove.
     */
    protected MidiListener remove(MidiListener oldl) {
	// Listeners are matched by identity (==), not by equals(). If the target is a direct child,
	// the other child is returned and this node is dropped.
	if (oldl == first)
	    return second;
	else if (oldl == second)
	    return first;
	else {
	    // Otherwise both subtrees are searched and a new node is built from what is left. Example:
	    // add(add(A, B), C) gives M(M(A, B), C); removing B turns the left branch into A and
	    // leaves C, so the result is the new node M(A, C).
	    MidiListener a = removeInternal(first, oldl);
	    MidiListener b = removeInternal(second, oldl);
	    if (a == first && b == second) {
		// Returning this same object lets callers tell by identity that nothing was removed.
		return this;  // it's not here
	    }
	    return addInternal(a, b);
	}
    }

    /**
     * Returns the resulting multicast listener from adding listener-b to listener-a.
     */
    public static MidiListener addInternal(MidiListener a, MidiListener b) {
	// A null side stands for an empty chain. Adding to null gives back the other listener itself,
	// with no wrapping node, and adding two nulls gives null.
	if (a == null)
	    return b;
	if (b == null)
	    return a;
	return new MidiMulticaster(a, b);
    }

    /**
     * Returns the resulting multicast listener after removing the old
     * listener from listener-l.
     */
    protected static MidiListener removeInternal(MidiListener l, MidiListener oldl) {
	// Handles the leaf cases: a matching leaf or an empty chain becomes null, a multicaster
	// delegates to its own remove, and any other leaf is kept.
	if (l == oldl || l == null) {
	    return null;
	} else if (l instanceof MidiMulticaster) {
	    return ((MidiMulticaster)l).remove(oldl);
	} else {
	    return l;		// it's not here
	}
    }

    /**
     * The node implements every listener interface, so it serves as a chain of any of them.
     */
    public static MidiChannelListener add(MidiChannelListener a, MidiChannelListener b) {
	// The typed overloads make sure both children of a node implement the same listener interface,
	// which the casts in the matching dispatch methods rely on. A node made by addInternal from
	// listeners lacking that interface would throw ClassCastException when those events are
	// dispatched.
	return a == null ? b : (b == null ? a : new MidiMulticaster(a, b));
    }

    public static MidiSysCommonListener add(MidiSysCommonListener a, MidiSysCommonListener b) {
	return a == null ? b : (b == null ? a : new MidiMulticaster(a, b));
    }

    public static MidiSysRealtimeListener add(MidiSysRealtimeListener a, MidiSysRealtimeListener b) {
	return a == null ? b : (b == null ? a : new MidiMulticaster(a, b));
    }

    public static MidiSysExListener add(MidiSysExListener a, MidiSysExListener b) {
	return a == null ? b : (b == null ? a : new MidiMulticaster(a, b));
    }

    public static MidiChannelListener remove(MidiChannelListener l, MidiChannelListener oldl) {
	// Same leaf handling as removeInternal, but typed so the caller keeps a channel-listener
	// chain.
	if (l == oldl || l == null) {
	    return null;
	} else if (l instanceof MidiMulticaster) {
	    // The cast holds because remove returns either one of the leaves of this typed chain or a
	    // node, and a node implements every listener interface.
	    return (MidiChannelListener)((MidiMulticaster)l).remove(oldl);
	} else {
	    return l;		// it's not here
	}
    }
    
    public static MidiSysCommonListener remove(MidiSysCommonListener l, MidiSysCommonListener oldl) {
	if (l == oldl || l == null) {
	    return null;
	} else if (l instanceof MidiMulticaster) {
	    return (MidiSysCommonListener)((MidiMulticaster)l).remove(oldl);
	} else {
	    return l;		// it's not here
	}
    }

    public static MidiSysRealtimeListener remove(MidiSysRealtimeListener l, MidiSysRealtimeListener oldl) {
	if (l == oldl || l == null) {
	    return null;
	} else if (l instanceof MidiMulticaster) {
	    return (MidiSysRealtimeListener)((MidiMulticaster)l).remove(oldl);
	} else {
	    return l;		// it's not here
	}
    }

    public static MidiSysExListener remove(MidiSysExListener l, MidiSysExListener oldl) {
	if (l == oldl || l == null) {
	    return null;
	} else if (l instanceof MidiMulticaster) {
	    return (MidiSysExListener)((MidiMulticaster)l).remove(oldl);
	} else {
	    return l;		// it's not here
	}
    }

    /**
     * Each event goes to first and then to second. When every addition passes the existing chain
     * as the first argument, listeners receive events in the order they were added. An exception
     * thrown by first stops delivery to second.
     */
    public void midiNoteOff(int channel, int note, int velocity) {
	((MidiChannelListener)first).midiNoteOff(channel, note, velocity);
	((MidiChannelListener)second).midiNoteOff(channel, note, velocity);
    }
    
    public void midiNoteOn(int channel, int note, int velocity) {
	((MidiChannelListener)first).midiNoteOn(channel, note, velocity);
	((MidiChannelListener)second).midiNoteOn(channel, note, velocity);
    }
    
    public void midiKeyPressure(int channel, int note, int amount) {
	((MidiChannelListener)first).midiKeyPressure(channel, note, amount);
	((MidiChannelListener)second).midiKeyPressure(channel, note, amount);
    }

    public void midiController(int channel, int controller, int value) {
	((MidiChannelListener)first).midiController(channel, controller, value);
	((MidiChannelListener)second).midiController(channel, controller, value);
    }

    public void midiProgChange(int channel, int program) {
	((MidiChannelListener)first).midiProgChange(channel, program);
	((MidiChannelListener)second).midiProgChange(channel, program);
    }

    public void midiChannelPressure(int channel, int pressure) {
	((MidiChannelListener)first).midiChannelPressure(channel, pressure);
	((MidiChannelListener)second).midiChannelPressure(channel, pressure);
    }

    public void midiPitchWheel(int channel, int bend) {
	((MidiChannelListener)first).midiPitchWheel(channel, bend);
	((MidiChannelListener)second).midiPitchWheel(channel, bend);
    }
    
    public void midiModeSelect(int channel, int controller, int value) {
	((MidiChannelListener)first).midiModeSelect(channel, controller, value);
	((MidiChannelListener)second).midiModeSelect(channel, controller, value);
    }

    /**
     * System common events are forwarded the same way, so both branches must implement
     * MidiSysCommonListener.
     */
    public void midiQuarterFrame() {
	((MidiSysCommonListener)first).midiQuarterFrame();
	((MidiSysCommonListener)second).midiQuarterFrame();
    }

    public void midiSongPosition(int pos) {
	((MidiSysCommonListener)first).midiSongPosition(pos);
	((MidiSysCommonListener)second).midiSongPosition(pos);
    }

    public void midiSongSelect(int song) {
	((MidiSysCommonListener)first).midiSongSelect(song);
	((MidiSysCommonListener)second).midiSongSelect(song);
    }

    public void midiF4() {
	((MidiSysCommonListener)first).midiF4();
	((MidiSysCommonListener)second).midiF4();
    }

    public void midiF5() {
	((MidiSysCommonListener)first).midiF5();
	((MidiSysCommonListener)second).midiF5();
    }

    public void midiTuneRequest() {
	((MidiSysCommonListener)first).midiTuneRequest();
	((MidiSysCommonListener)second).midiTuneRequest();
    }

    /**
     * Realtime events likewise require both branches to implement MidiSysRealtimeListener.
     */
    public void midiClock() {
	((MidiSysRealtimeListener)first).midiClock();
	((MidiSysRealtimeListener)second).midiClock();
    }

    public void midiF9() {
	((MidiSysRealtimeListener)first).midiF9();
	((MidiSysRealtimeListener)second).midiF9();
    }

    public void midiStart() {
	((MidiSysRealtimeListener)first).midiStart();
	((MidiSysRealtimeListener)second).midiStart();
    }

    public void midiContinue() {
	((MidiSysRealtimeListener)first).midiContinue();
	((MidiSysRealtimeListener)second).midiContinue();
    }

    public void midiStop() {
	((MidiSysRealtimeListener)first).midiStop();
	((MidiSysRealtimeListener)second).midiStop();
    }

    public void midiFD() {
	((MidiSysRealtimeListener)first).midiFD();
	((MidiSysRealtimeListener)second).midiFD();
    }    

    public void midiActiveSense() {
	((MidiSysRealtimeListener)first).midiActiveSense();
	((MidiSysRealtimeListener)second).midiActiveSense();
    }

    public void midiReset() {
	((MidiSysRealtimeListener)first).midiReset();
	((MidiSysRealtimeListener)second).midiReset();
    }


    public void midiSysExStart() {
	((MidiSysExListener)first).midiSysExStart();
	((MidiSysExListener)second).midiSysExStart();
    }

    /**
     * SysEx data arrives one byte per call, and both branches receive each byte before the next
     * call, so each listener sees the same byte order.
     */
    public void midiSysExContinue(byte data) {
	((MidiSysExListener)first).midiSysExContinue(data);
	((MidiSysExListener)second).midiSysExContinue(data);
    }

    public void midiSysExEnd() {
	((MidiSysExListener)first).midiSysExEnd();
	((MidiSysExListener)second).midiSysExEnd();
    }

    public void midiSysExComplete() {
	((MidiSysExListener)first).midiSysExComplete();
	((MidiSysExListener)second).midiSysExComplete();
    }

}
