/**
 * Callbacks ListDialog makes with a button index or a list item index.
 */
interface ListDialogListener
{
  public void buttonPressed(int whichButton);
  public void itemSelected(int whichItem);
  public void itemDeselected(int whichItem);
}
