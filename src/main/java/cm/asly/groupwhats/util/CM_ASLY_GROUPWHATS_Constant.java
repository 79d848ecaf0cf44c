/*
 * Holds app-wide static state that screens set and read to pass the chosen category key and group,
 * plus the category, language and icon tables.
 */
package cm.asly.groupwhats.util;

import cm.asly.groupwhats.R;

public class CM_ASLY_GROUPWHATS_Constant {
    public static CM_ASLY_GROUPWHATS_Group gselected;
    public static String selected;
    public static String[] cate={"All","Animals & Pets","Art & Biography","Business","Buy and Sell","Community","Fan Clubs","Food","Funny","Games","Health & Fitness","Politics & News","Relationships","Roleplay","School & Education","Science & Tech","Social & friendship","Spiritual","Sports","Style","Travel & Places"};
    /**
     * Entry 0 is the all-languages key, used both as the default selection and as an aggregate
     * database node.
     */
    public static String[] languages={"All Languages","English","German","Hindi","Spanish","Turkish","Portuguese","Malay"};
    /**
     * Parallel to cate, with 21 entries each, so icon[i] belongs to cate[i]; for example icon[7]
     * goes with "Food".
     */
    public static int[] icon={R.drawable.all,R.drawable.animal,R.drawable.art,R.drawable.business,R.drawable.buy,R.drawable.community,R.drawable.fan,R.drawable.food,R.drawable.funny,R.drawable.games,R.drawable.health,R.drawable.politics,R.drawable.relation,R.drawable.roleplay,R.drawable.school,R.drawable.science,R.drawable.social,R.drawable.spiritual,R.drawable.sport,R.drawable.style,R.drawable.travel};

}
