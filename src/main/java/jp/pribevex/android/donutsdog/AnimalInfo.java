/*
 * Holds a pet's kind, style, three donut ids, background and pose, carries them across Parcels,
 * and turns them into drawable resource names and composed bitmaps. Each bitmap builder first
 * decodes the animal image and stores its size in mWidth and mHeight. Only then does it create a
 * DonutDrawInfo, which reads that size and the pose to place each donut. The widget variant also
 * asks a BatteryInfo how many donuts remain, draws only that many whole donuts, and may add a
 * partial donut cut from a list-item image.
 */
package jp.pribevex.android.donutsdog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class AnimalInfo implements Parcelable {
	
	private static final String LOG_TAG = "AnimalInfo";

	/**
	 * Starts from the CommonDefs defaults; the donut array already holds DONUT_DEF in each of its
	 * three slots from its field initializer.
	 */
	public AnimalInfo() {
		setKind(CommonDefs.ANIMAL_KIND_DEF);
		setStyleId(CommonDefs.ANIMAL_STYLE_DEF);
		setBackgroundId(CommonDefs.BACKGROUND_DEF);
		setPose(CommonDefs.ANIMAL_POSE_DEF);
	}
	
	/**
	 * Called from CREATOR; fields are filled in the same order writeToParcel wrote them.
	 */
	private AnimalInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Style or background of -1 leaves that field at 0, and a null donut array keeps DONUT_DEF in
	 * every slot.
	 */
	public AnimalInfo(
			AnimalKind kind, 
			int styleId,
			int[] donuts, 
			int bgId, 
			AnimalPose pose) {
		
		setKind(kind);
		setStyleId(styleId);
		setDonuts(donuts);
		setBackgroundId(bgId);
		setPose(pose);
	}
	/**
	 * Copies through the setters, so the donut values land in this object's own array instead of
	 * sharing the source's.
	 */
	public AnimalInfo(AnimalInfo animalInfo) {
		setAnimalInfo(animalInfo);
	}
	
	// Implementation of Parcelable
	@Override public int describeContents() {
		return 0;
	}
	/**
	 * Write order must match readFromParcel step for step; kind and pose go through writeValue and
	 * come back through readValue.
	 */
	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeValue(mKind);
		out.writeInt(mStyleId);
		out.writeIntArray(mDonuts);
		out.writeInt(mBackgroundId);
		out.writeValue(mPose);
	}
	public void readFromParcel(Parcel in) {
		// readIntArray fills this preset three-slot array in place, so the array written by
		// writeToParcel must also have three entries.
		int[] donuts = {CommonDefs.DONUT_DEF, CommonDefs.DONUT_DEF, CommonDefs.DONUT_DEF};
		
		setKind((AnimalKind)in.readValue(null));
		setStyleId(in.readInt());
		
		in.readIntArray(donuts);
		setDonuts(donuts);
		setBackgroundId(in.readInt());
		setPose((AnimalPose)in.readValue(null));
	}
	
	/**
	 * Copies all five properties from another instance, which must not be null.
	 */
	public void setAnimalInfo(AnimalInfo animalInfo) {
		setKind(animalInfo.getKind());
		setStyleId(animalInfo.getStyleId());
		setDonuts(animalInfo.getDonuts());
		setBackgroundId(animalInfo.getBackgroundId());
		setPose(animalInfo.getPose());
	}
	public static final Parcelable.Creator<AnimalInfo> CREATOR = new Parcelable.Creator<AnimalInfo>() {
		public AnimalInfo createFromParcel(Parcel in) {
			return new AnimalInfo(in);
		}
		public AnimalInfo[] newArray(int size) {
			return new AnimalInfo[size];
		}
	};
	
	// AnimalKind
	public enum AnimalKind {		
		/**
		 * Each value is what setKindId matches, and each name is the first part of the animal
		 * drawable name.
		 */
		Dog(0, "dog"),
		Pig(1, "pig"),
		Cat(2, "cat");
		
		private int value;
		private String name;
		
		private AnimalKind(int n, String name) {
			this.value = n;
			this.name = name;
		}
		public int getValue() { return this.value;}
		public String getName() { return this.name; }
	}
	private AnimalKind mKind;
	public AnimalKind getKind() { return this.mKind; }
	public void setKind(AnimalKind kind) { this.mKind = kind; }
	// Unknown ids fall back to Dog
	public void setKindId(int kindId) {
		if (kindId == AnimalKind.Pig.getValue()) {
			this.mKind = AnimalKind.Pig;
		} else if (kindId == AnimalKind.Cat.getValue()) {
			this.mKind = AnimalKind.Cat;
		} else {
			this.mKind = AnimalKind.Dog;
		}
	}
	
	// Background
	private int mBackgroundId;
	public int getBackgroundId() { return this.mBackgroundId; }
	/**
	 * An id of -1 is ignored and the current background is kept.
	 */
	public void setBackgroundId(int bgId) {
		if (bgId != -1) {
			this.mBackgroundId = bgId;
		}
	}
	
	// Style
	private int mStyleId;
	public int getStyleId() { return this.mStyleId; }
	/**
	 * As with the background, -1 keeps the current style.
	 */
	public void setStyleId(int styleId) {
		if (styleId != -1) {
			this.mStyleId = styleId;
		}
	}
	
	// Donut
	private int[] mDonuts = {CommonDefs.DONUT_DEF, CommonDefs.DONUT_DEF, CommonDefs.DONUT_DEF};
	/**
	 * Returns the live array, so a caller that changes it changes this object.
	 */
	public int[] getDonuts() { return this.mDonuts; }
	/**
	 * Copies element by element into the existing array; a shorter input leaves the later slots as
	 * they were, e.g. {5} changes only slot 0.
	 */
	public void setDonuts(int[] donutIds) { 
		if (donutIds != null) {
			for (int i = 0; i < donutIds.length; i++) {
				this.mDonuts[i] = donutIds[i];
			}
		}
	}
	/**
	 * index addresses one of the three slots, 0 to 2.
	 */
	public void setDonuts(int index, int donutId) { this.mDonuts[index] = donutId; }
	
	// Pose
	public enum AnimalPose {
		/**
		 * Each name is the last part of the animal drawable name, and the pose also selects the
		 * donut layout in DonutDrawInfo.
		 */
		Default(0, "def"),
		Sit(1, "sit"),
		Back(2, "back"),
		Sleep(3, "sleep");
		
		private int value;
		private String name;
		
		private AnimalPose(int value, String name) {
			this.value = value;
			this.name = name;
		}
		public int getValue() { return this.value;}
		public String getName() { return this.name; }
	}
	
	private AnimalPose mPose;
	public AnimalPose getPose() { return this.mPose; }
	public void setPose(AnimalPose pose) { this.mPose = pose; }
	
	// Other Private Members
	private int mWidth;
	/**
	 * Set by the two bitmap builders from the decoded animal image and read by DonutDrawInfo; both
	 * stay 0 until one builder has run.
	 */
	private int mHeight;
	
	//
	// 表示用処理
	//
	
	// BackgroundのResourceId
	public int getBackgroundResourceId() {
		// Background 0 gives "bg_0".
		String resName = "bg_" + String.valueOf(getBackgroundId());
		Log.d(LOG_TAG, "getBackgroundResourceId() return " + resName);
		return Util.getResourceId(new R.drawable(), resName);
	}
	
	// AnimalのResourceId
	public int getAnimalResourceId() {
		// Dog, style 1, Default pose gives "dog_1_def"; kind and pose must be non-null here.
		String resName = 
			getKind().getName() 
			+ "_"
			+ String.valueOf(getStyleId())
			+ "_"
			+ getPose().getName();		
		return Util.getResourceId(new R.drawable(), resName);
	}
	
	// DonutのResourceId
	public int getDonutResourceId(int dntId) {
		// Donut id 3 gives "dnt_3".
		String resName = "dnt_" + String.valueOf(dntId);
		return Util.getResourceId(new R.drawable(), resName);
	}
	// ListItem用DonutのResourceId
	public int getDonutItemResourceId(int dntId) {
		// Donut id 3 gives "dnt_item_3"; this image is the one cut up for the partial donut.
		String resName = "dnt_item_" + String.valueOf(dntId);
		return Util.getResourceId(new R.drawable(), resName);
	}
	
	//
	// ビットマップ取得
	//
	
	// Select Animal Activity用
	public Bitmap getPreviewAnimalBitmap(Context context) {
		// The size must be stored before DonutDrawInfo is created below, because its constructor
		// scales its start positions by mWidth and mHeight.
		Bitmap bmpAnimal = BitmapFactory.decodeResource(context.getResources(), getAnimalResourceId());
		mWidth = bmpAnimal.getWidth();
		mHeight = bmpAnimal.getHeight();
		
		// Animalのビットマップ
		Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas offScreen = new Canvas(newBitmap);
		offScreen.drawBitmap(bmpAnimal, 0f, 0f, null);
		
		// Doumutのビットマップ
		DonutDrawInfo dntDrawInfo = new DonutDrawInfo();
		// Draws all three donuts regardless of battery, from the last index down, so lower indices
		// are painted later and sit on top.
		for (int i = this.mDonuts.length-1 ; i >= 0; i--) {
			Bitmap bmpDnt = BitmapFactory.decodeResource(context.getResources(), getDonutResourceId(this.mDonuts[i]));
			// 回転
			if (dntDrawInfo.mDigrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(dntDrawInfo.mDigrees);
				// Rotating yields a new bitmap sized to fit the turned image, so the spacing below
				// uses the rotated width and height.
				bmpDnt = Bitmap.createBitmap(bmpDnt, 0, 0, bmpDnt.getWidth(), bmpDnt.getHeight(), matrix, true);
			}
			
			// Position is start plus the donut's own size times offset times index; for Default
			// pose on a 200-px-wide animal with 40-px donuts, index 2 lands at x = 64 + 40*0.5*2 =
			// 104.
			offScreen.drawBitmap(
					bmpDnt, 
					dntDrawInfo.mStartLeft + bmpDnt.getWidth() * dntDrawInfo.mOffsetX * i,
					dntDrawInfo.mStartTop + bmpDnt.getHeight() * dntDrawInfo.mOffsetY * i,
					null);
		}
		
		return newBitmap;
	}
	
	// Widgetに表示用
	public Bitmap getAnimalBitmap(Context context, BatteryInfo batteryInfo) {
		Bitmap bmpAnimal = BitmapFactory.decodeResource(context.getResources(), getAnimalResourceId());
		mWidth = bmpAnimal.getWidth();
		mHeight = bmpAnimal.getHeight();
		
		// Animalのビットマップ
		Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas offScreen = new Canvas(newBitmap);
		offScreen.drawBitmap(bmpAnimal, 0f, 0f, null);
		
		// 端数ドーナツ
		float dntDecimal = 0f;
		// Without battery info, all MAX_DONUT donuts are drawn and no partial one.
		int dntNum = CommonDefs.MAX_DONUT;
		if (batteryInfo != null) {
			// The remaining donuts from BatteryInfo go through two Util helpers to give dntDecimal
			// and dntNum.
			float donuts = batteryInfo.getRestDonuts();
			dntDecimal = Util.getDecimalFromFloat(donuts);
			dntNum = Util.getIntFromFloat(donuts);
		}
		
		// Doumutのビットマップ
		DonutDrawInfo dntDrawInfo = new DonutDrawInfo();
		// Draws dntNum donuts from the highest slots; with dntNum 2 the loop runs i = 2 then 1,
		// leaving slot 0 undrawn.
		for (int i = CommonDefs.MAX_DONUT-1 ; i >= CommonDefs.MAX_DONUT - dntNum; i--) {
			Bitmap bmpDnt = BitmapFactory.decodeResource(context.getResources(), getDonutResourceId(this.mDonuts[i]));
			// 回転
			if (dntDrawInfo.mDigrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(dntDrawInfo.mDigrees);
				bmpDnt = Bitmap.createBitmap(bmpDnt, 0, 0, bmpDnt.getWidth(), bmpDnt.getHeight(), matrix, true);
			}
			
			offScreen.drawBitmap(
					bmpDnt, 
					dntDrawInfo.mStartLeft + bmpDnt.getWidth() * dntDrawInfo.mOffsetX * i,
					dntDrawInfo.mStartTop + bmpDnt.getHeight() * dntDrawInfo.mOffsetY * i,
					null);
		}
		
		// 端数ドーナツ
		if (dntDecimal > 0f) {
			// Picks the slot just below the last whole donut; with dntNum 2 that is slot 0.
			int dntArrayIndex = CommonDefs.MAX_DONUT - 1 - dntNum;
			Bitmap bmpDnt = getDecimalDonutBitmap(
					context,
					dntDecimal,
					getDonutItemResourceId(this.mDonuts[dntArrayIndex]));
			if (bmpDnt != null) {
				// Placed at the animal bitmap's left edge, flush with its bottom.
				offScreen.drawBitmap(
						bmpDnt, 
						0,
						mHeight - bmpDnt.getHeight(),
						null);
			}
		}
		
		return newBitmap;
	}
	
	/**
	 * Cuts a piece of the donut item image by the fraction: below 0.25 gives null, below 0.5 the
	 * top-left quarter, below 0.75 the bottom half, otherwise the left half plus the bottom-right
	 * quarter; e.g. 0.6 gives the bottom half.
	 */
	private Bitmap getDecimalDonutBitmap(Context context, float decDonut, int dntResId) {
		Bitmap bmpClip = null;
		
		if (decDonut < 0.25f) {
			// のらない
		} else {
			Bitmap bmpOrg = BitmapFactory.decodeResource(context.getResources(), dntResId);
			int width = bmpOrg.getWidth();
			int height = bmpOrg.getHeight();
			
			if (decDonut < 0.5f) {
				bmpClip = Bitmap.createBitmap(bmpOrg, 0, 0, width/2, height/2);
			} else if (decDonut < 0.75f) {
				bmpClip = Bitmap.createBitmap(bmpOrg, 0, height/2, width, height/2);
			} else {
				Bitmap bmpClip1 = Bitmap.createBitmap(bmpOrg, 0, 0, width/2, height);
				Bitmap bmpClip2 = Bitmap.createBitmap(bmpOrg, width/2, height/2, width/2, height/2);
				// The three-quarter piece is assembled on a blank full-size bitmap, so the
				// top-right quarter stays transparent.
				bmpClip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas offScreen = new Canvas(bmpClip);
				offScreen.drawBitmap(bmpClip1, 0, 0, null);
				offScreen.drawBitmap(bmpClip2, width/2, height/2, null);
			}
			
		}
		
		return bmpClip;
	}
	
	// ビットマップリサイズ
	public Bitmap resizeBitmap(Bitmap bitmap, float scale) {
		// Uniform scale with filtering; 0.5 turns a 200x100 bitmap into 100x50.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	// Donut配置情報クラス
	private class DonutDrawInfo {
		/**
		 * As an inner class it reads the outer mPose, mWidth and mHeight; mDigrees is the rotation
		 * in degrees, the start values are pixels on the animal bitmap, and the offsets are
		 * fractions of one donut's width and height per index.
		 */
		public float mDigrees;
		public float mStartLeft;
		public float mStartTop;
		public float mOffsetX;
		public float mOffsetY;
		public DonutDrawInfo() {
			// A null or unlisted pose takes the Default layout; only Sit rotates the donuts, by 25
			// degrees.
			if (mPose == AnimalPose.Sit) {			// お座り
				mDigrees = 25f;
				mStartLeft = mWidth * 0.33f;
				mStartTop = mHeight * 0.06f;
				mOffsetX = 0.2f;
				mOffsetY = 0.15f;
			} else if (mPose == AnimalPose.Back) {	// 背中
				mDigrees = 0f;
				mStartLeft = mWidth * 0.30f;
				mStartTop = mHeight * 0.13f;
				mOffsetX = 0.5f;
				mOffsetY = 0f;
			} else if (mPose == AnimalPose.Sleep) {	// 枕
				mDigrees = 0f;
				mStartLeft = mWidth * 0.36f;
				mStartTop = mHeight * 0.03f;
				mOffsetX = 0.4f;
				mOffsetY = 0.02f;
			} else {								// Default
				mDigrees = 0f;
				mStartLeft = mWidth * 0.32f;
				mStartTop = mHeight * 0.08f;
				mOffsetX = 0.5f;
				mOffsetY = 0f;
			}
		}
	}
}
