/**
 * Iterator-style stub: it is never done and always yields a new empty MidiPacket.
 */
public class MidiSysexPacketGenerator
{
	
	public MidiSysexPacketGenerator()
	{
	}
	
void First()
{
}

void Next()
{
}

boolean IsDone()
{
	return false;
}

MidiPacket CurrentItem()
{
	return new MidiPacket();
}

}
