/**
 * Passes only E-mu sysex (byte 1 is 0x18), then filters on product ID at byte 2 and device ID at
 * byte 3.
 */
public abstract class EmuSysExPacketListener extends SysExPacketListener
{
	/**
	 * Any product passes until setProductID is called.
	 */
	private byte cProductID = (byte)kListenAnyProductID;
	public static final int kListenAnyProductID = -1;


  protected boolean primaryPacketFilter(MidiSysexPacket packet)
  {
        return super.primaryPacketFilter(packet) &&
                packet.data()[1] == 0x18;		// make sure this is an emu sysex packet
  }

	protected boolean secondaryPacketFilter(MidiSysexPacket packet) {
		return checkProductID(packet) &&
										checkDeviceID(packet);
	}

	public void setProductID(byte productID){
		cProductID = productID;
	}

  protected boolean checkProductID(MidiSysexPacket packet)
  {
        return (cProductID == kListenAnyProductID || packet.data()[2] == cProductID);	
  }

	protected boolean checkDeviceID(MidiSysexPacket packet)
	{
		return ((cDeviceID == 0x7f) ||		// user wants to listen to any deviceID
				(packet.data()[3] == 0x7f) ||	// deviceID was specified as any in sysex msg
				(packet.data()[3] == cDeviceID));	// this sysex message was addressed to this device
	}
}
