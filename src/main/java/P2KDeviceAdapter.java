/**
 * Empty implementations of every P2KDeviceListener method, so a subclass overrides only the events
 * it needs.
 */
class P2KDeviceAdapter implements P2KDeviceListener
{
	public void setBasicChannel(int chan) {}
	public void setEditChannel(int chan) {}
	public void setChannelPreset(int channel, int preset) {}
	public void setChannelEnable(int channel, boolean enable) {}
	public void setPreset(P2KPreset preset) {}
}
