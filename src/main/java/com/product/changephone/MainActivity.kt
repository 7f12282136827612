/*
 * Hosts the app's four-tab home screen, a ViewPager of fragments driven by a TabLayout whose
 * custom tab views swap between selected and unselected icons. onCreate fills parallel lists of
 * titles, icons and fragments, builds tabs and pager, then starts location and a version check.
 * Tab selection and page selection each drive the other, with proPosition remembering which tab
 * icon must be reset. onResume refreshes the visible fragment and may show agreement and
 * red-package dialogs. onDestroy adds this session's time to a stored total, and the back key must
 * be pressed twice within two seconds to finish.
 */
package com.product.changephone

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.product.changephone.adapter.FragmentAdapter
import com.product.changephone.dialog.CommonImgTipsDialog
import com.product.changephone.dialog.FirstOpenRuleDialog
import com.product.changephone.dialog.RedPackageTipsDialog
import com.product.changephone.fragment.MainFragment
import com.product.changephone.fragment.home.AppraiseFragment
import com.product.changephone.fragment.home.MyFragment
import com.product.changephone.fragment.home.ShopFragment
import com.product.changephone.net.RetrofitFactory
import com.product.changephone.net.RxUtils
import com.product.changephone.rxbus.RxBus
import com.product.changephone.utils.QMUIStatusBarHelper
import com.product.changephone.utils.SPUtil
import com.product.changephone.weight.LocationUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    /**
     * adapter
     */
    private var adapter: FragmentAdapter? = null

    /**
     * 选中的position
     */
    private var proPosition: Int = 0

    private var busDisposable: Disposable? = null

    /**
     * 标题
     */
    private val titles = ArrayList<String>()
    /**
     * 选中的图片
     */
    private val selectImgs = ArrayList<Int>()
    /**
     * 未选中的图片
     */
    private val unSelectImgs = ArrayList<Int>()
    /**
     * fragments
     */
    private val fragments = ArrayList<BaseFragment>()


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // initArgus must run before initView, because initView reads titles and icons by index and
        // assigns the adapter built here.
        initArgus()
        initView()
        //定位
        startLocation()
        //获取版本号
        getVersionInfo()

    }

    /**
     * 初始化参数
     */
    private fun initArgus() {
        // titles, selectImgs, unSelectImgs and fragments are parallel lists: index i in each
        // belongs to the same tab and page, so their order must match.
        titles.add("首页")
        titles.add("估价")
        titles.add("商城")
        titles.add("我的")


        selectImgs.add(R.mipmap.ic_home_select)
        selectImgs.add(R.mipmap.ic_apprise_select)
        selectImgs.add(R.mipmap.ic_shop_select)
        selectImgs.add(R.mipmap.ic_mine_select)


        unSelectImgs.add(R.mipmap.ic_home_unselect)
        unSelectImgs.add(R.mipmap.ic_apprise_unselect)
        unSelectImgs.add(R.mipmap.ic_shop_unselect)
        unSelectImgs.add(R.mipmap.ic_mine_unselect)

        fragments.add(MainFragment())
        fragments.add(AppraiseFragment())
        fragments.add(ShopFragment())
        fragments.add(MyFragment())




        // The adapter is given the same list instances as fragments, so onPageSelected and
        // onResume refresh exactly the fragments the pager shows.
        adapter = FragmentAdapter(supportFragmentManager, titles, fragments)

        // Listens for String events on the shared RxBus; the value "4" sets the pager item to
        // index 4, and any other string is ignored.
        busDisposable = RxBus.getDefault().toObservable(String::class.java).subscribe {

            when (it) {
                "4" -> {
                    mainVp.currentItem = 4
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    override fun initView() {
        //初始化tab view
        for (i in 0..3) {
            // Builds tabs 0 to 3 from the layout; the loop bound assumes each list holds at least
            // four entries.
            val view = LayoutInflater.from(this).inflate(R.layout.tab_main_tablayout_item, null)
            val tabTitle = view.findViewById<TextView>(R.id.tabTitle)
            tabTitle.text = titles[i]
            val tab = mainTab.newTab().setCustomView(view)
            // The tab's tag holds its icon ImageView, so the selection listener can swap icons
            // without searching the custom view again.
            tab.tag = view.findViewById(R.id.tabImg)
            mainTab.addTab(tab)
            // Tab 0 starts with its selected icon to match the pager's initial item 0 and
            // proPosition's initial value of 0.
            if (i == 0) {

                val tabImg = view.findViewById<ImageView>(R.id.tabImg)
                tabImg.setImageResource(selectImgs[i])
            } else {
                val tabImg = view.findViewById<ImageView>(R.id.tabImg)
                tabImg.setImageResource(unSelectImgs[i])
            }
        }

        //引入fragment
        mainVp.adapter = adapter
        //跳转到指定也
        mainVp.currentItem = 0

        //添加tablistener
        mainTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Reads proPosition before it is overwritten, so the previous tab's icon is reset
                // to unselected; for example, moving from tab 1 to tab 3 resets icon 1, then sets
                // icon 3.
                val tabAt = mainTab.getTabAt(proPosition)
                val view = tabAt?.tag as ImageView
                view.setImageResource(unSelectImgs[proPosition])

                val tabImg = tab!!.tag as ImageView
                tabImg.setImageResource(selectImgs[tab.position])


                // The animation was created with a scale from 0 to 1 around the view's centre;
                // cancel restarts it if a previous run is still going.
                proPosition = tab.position
                animation.cancel()
                animation.duration = 100
                tab.customView?.startAnimation(animation)
                // When selection came from a swipe, the pager is already on this item, and
                // selecting a tab that is already selected goes to the empty onTabReselected, so
                // tab and pager do not loop.
                mainVp.currentItem = proPosition

                // Page 0 hides the status bar placeholder view; the others show it.
                if (proPosition == 0) {
                    statusBar.visibility = View.GONE
                } else {
                    statusBar.visibility = View.VISIBLE
                }

                // Page 3 uses dark status bar mode with the accent colour behind it; every other
                // page uses light mode on white.
                if (proPosition == 3) {
                    QMUIStatusBarHelper.setStatusBarDarkMode(this@MainActivity)
                    setTopStatusColor(R.color.colorAccent)
                } else {
                    QMUIStatusBarHelper.setStatusBarLightMode(this@MainActivity)
                    setTopStatusColor(R.color.colorWhite)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        mainVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab in step with swipes and asks the newly shown fragment to reload.
            override fun onPageSelected(position: Int) {
                mainTab.getTabAt(position)?.select()
                fragments[position].refresh()
            }
        })

        // With only four pages, a limit of 5 keeps every fragment alive instead of letting the
        // pager destroy off-screen ones.
        mainVp.offscreenPageLimit = 5
        // top must be set here, before setTopHeight and any call to setTopStatusColor, or both do
        // nothing through the safe calls.
        top = findViewById(R.id.statusBar)
        setTopHeight(QMUIStatusBarHelper.getStatusbarHeight(this))

    }

    /**
     * 添加颜色的方向
     */
    var top: View? = null

    // Sizes the placeholder to the system status bar height; reassigning layoutParams makes the
    // new height take effect, and a null view or params changes nothing.
    private fun setTopHeight(height: Int) {
        var layoutParams = top?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
        }
        top?.layoutParams = layoutParams
    }


    // Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
    fun setTopStatusColor(color: Int) {
        top?.setBackgroundColor(ContextCompat.getColor(this, color))
    }


    // Returning to this activity with a new intent resets to the first tab and posts "toTop" on
    // RxBus for subscribers to react to.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (mainVp != null) {
            mainVp.currentItem = 0
            val tabAt = mainTab.getTabAt(0)
            tabAt?.select()
            RxBus.getDefault().post("toTop")
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the visible fragment each time the activity comes back to the foreground.
        fragments[mainVp.currentItem].refresh()
        val agree = SPUtil.getBoolean(SPContants.isAgree)
        // The rule dialog appears until the stored isAgree flag is true; the isAdded check keeps a
        // second resume from showing the same instance twice.
        if (!agree) {
            val instance = FirstOpenRuleDialog.getInstance()
            if (!instance.isAdded) {
                instance.show(supportFragmentManager, "rule")
            }
        }

        // Runs on every resume, so the red-package request repeats each time the screen returns.
        getNewUserRedPackage()

    }


    /**
     * 获取定位
     */
    @SuppressLint("CheckResult")
    fun startLocation() {
        // Requests both location permissions together; the single boolean emitted is true only
        // when all of them are granted, and errors are ignored.
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe({ granted ->
                if (granted) {
                    LocationUtils.initLocation(this, object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            // Each location update passes the new latitude and longitude to
                            // LocationUtils.getLocation with this activity.
                            LocationUtils.getLocation(
                                location.latitude,
                                location.longitude, this@MainActivity
                            )
                        }

                        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                        }

                        override fun onProviderEnabled(provider: String) {}

                        override fun onProviderDisabled(provider: String) {}
                    })
                }
            }, {

            })
    }


    /**
     * 获取版本信息
     */
    private fun getVersionInfo() {
        RxUtils.wrapRestCall(
            RetrofitFactory.getRetrofit().versionInfo(1)
        )
            .subscribe({
                // The version dialog is shown only when the returned versionCode is greater than
                // the installed one; request errors are swallowed.
                if (it.versionCode > packageManager.getPackageInfo(packageName, 0).versionCode) {
                    showVersionDialog()
                }
            }, {

            })
    }


    /**
     * 新用户红包弹窗
     */
    private fun getNewUserRedPackage() {
        // Without a stored token the request is skipped, so users who are not signed in never see
        // this dialog.
        val token = SPUtil.getString("token")
        if (TextUtils.isEmpty(token))
            return

        RxUtils.wrapRestCall(
            RetrofitFactory.getRetrofit().getHomeRedPackageDialog(
                token
            )
        ).subscribe({
            // The isAdded check keeps the dialog from being shown again while it is still
            // attached.
            val instance = RedPackageTipsDialog.getInstance(it.text.toString(), it.img)
            if (!instance.isAdded) {
                instance.show(supportFragmentManager, "a")
            }
        }, {

        })
    }

    /**
     * 显示弹窗
     */
    private fun showVersionDialog() {
        val self = CommonImgTipsDialog.getSelf(this, 2)
        if (null != supportFragmentManager) {
            self.show(supportFragmentManager, "notificationTips")
        }

    }



    // Location updates are stopped whenever the activity finishes, including through the
    // double-back exit.
    override fun finish() {
        super.finish()
        LocationUtils.finishLocaiton()
    }

    /**
     * 双击返回键退出应用
     */
    var firstTime: Long = 0
    var isFinish: Boolean = false

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // A press within 2000 ms of the previous one exits: a press at 10000 ms and another at
        // 11500 ms gives 1500, so the activity finishes; otherwise the time is stored and a hint
        // toast is shown.
        if (secondTime - firstTime < 2000) {
            this.finish()
        } else {
            firstTime = secondTime
            showInfoToast("再按一次退出应用")
            isFinish = true
        }
    }


    override fun onDestroy() {
        // Elapsed time runs from MyApplication.openTime, not from this activity's creation.
        val useTime: Long = System.currentTimeMillis() - MyApplication.openTime

        Log.i("MainActivity", "accept: 浏览时间${useTime}")
        // Adds to the stored total when it is positive, otherwise starts over: a stored 5000 plus
        // 3000 saves 8000, and a stored 0 saves 3000.
        if (SPUtil.getLong("userTime") > 0) {
            SPUtil.saveLong("userTime", SPUtil.getLong("userTime") + useTime)
        } else {
            SPUtil.saveLong("userTime", useTime)
        }
        // A Main re-created in place counts from here; OpenActivity restarts it on each open.
        MyApplication.openTime = System.currentTimeMillis()

        busDisposable?.dispose()
        super.onDestroy()
    }

    // Created when the activity is constructed, so it already exists when the first tab selection
    // uses it, even though it is declared last.
    var animation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);



}
