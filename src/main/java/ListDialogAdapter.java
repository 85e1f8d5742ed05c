/**
 * Empty ListDialogListener implementation; subclasses override only the callbacks they need.
 */
class ListDialogAdapter implements ListDialogListener
{
  public void buttonPressed(int whichButton)
  {
  }

  public void itemSelected(int whichItem)
  {
  }

  public void itemDeselected(int whichItem)
  {
  }
}
