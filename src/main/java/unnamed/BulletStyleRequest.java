package unnamed;

public class BulletStyleRequest extends Request {
	private final float bulletStyle;

	public BulletStyleRequest(float bulletStyle) {
		this.bulletStyle = bulletStyle;
	}

	public float getBulletStyle() {
		return bulletStyle;
	}
}
