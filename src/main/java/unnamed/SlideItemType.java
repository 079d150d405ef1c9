package unnamed;

public enum SlideItemType {
	NORMAL,NEWPPT,MULTIPLE,DEFAULTBMP
}
