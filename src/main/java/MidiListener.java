/*****************************************************************************
/
/                                                MidiListener  (abstract)
/           --------------------------------------------------------------------
/           marker interface for all MIDI listeners
/
/                 * for class specific notification see:
/
/                       MidiChannelListener
/                       MidiSysCommonListener
/                       MidiSysExListener
/                       MidiSysRealtimeListener
/
*****************************************************************************/
	
interface MidiListener
{
}
