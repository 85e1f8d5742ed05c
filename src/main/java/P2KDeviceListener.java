/**
 * Callbacks that P2KDevice.parmReceived invokes for basic channel, edit channel, channel preset
 * and channel enable replies.
 */
interface P2KDeviceListener extends MidiListener
{
    public void setBasicChannel(int channel);
    public void setEditChannel(int channel);
	public void setChannelPreset(int channel, int preset);
    public void setChannelEnable(int channel, boolean enable);
	public void setPreset(P2KPreset preset);
}
