package unnamed;

public enum FontWeight
{
    NORMAL      ,
    THIN        ,
    BOLD        ,
    ULTRA_BOLD  ,
    BLACK       ,
    UNKNOWN
}
