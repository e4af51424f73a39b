/*
 * Loads a container's child components in ordered waves, each child being a support fragment.
 * setComponentManager must run before onAttach: it sets config, configClass and the presenter that
 * the later steps read. onAttach creates every child named for configClass and groups them by init
 * level. onViewCreated commits the lowest level in one transaction. Each child then reports
 * through onComponentLoad, and when a level's set is empty the next level is committed. When no
 * level is left, finishApply tells the config, the root and the presenter once per attach. The
 * shared state is levels, levelComponents and componentsByClass.
 */
package com.brilano.book.liveroom.template;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.brilano.book.liveroom.template.base.Component;
import com.brilano.book.liveroom.template.base.IComponent;
import com.brilano.book.liveroom.template.base.IComponentContainer;
import com.brilano.book.liveroom.template.base.IComponentRoot;
import com.brilano.book.mvp.view.MvpView;

import tv.athena.klog.api.KLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractComponentContainer<P extends ContainerPresenter<V>, V extends MvpView>
        extends Component<P, V>
        implements IComponentContainer {

    /**
     * Source of the config, wrappers and child instances; null until setComponentManager, yet
     * prepareComponents, commitComponents and obtainComponent dereference it.
     */
    ComponentManager manager;

    /**
     * Key the manager and wrappers use for component lists, bundles, container ids and levels;
     * null means prepareComponents creates nothing and the first load goes straight to
     * finishApply.
     */
    Class<? extends TrunkContainerConfig> configClass;

    TrunkContainerConfig config;

    /**
     * Children of each init level that have not yet reported loaded; a level's entry is removed
     * once its set empties in onComponentLoad.
     */
    SparseArray<Set<IComponent>> levelComponents = new SparseArray<>();
    /**
     * Distinct levels sorted ascending by prepareComponents; index 0 is always the level being
     * loaded or waited on.
     */
    List<Integer> levels = new ArrayList<>();
    /**
     * True from onAttach until finishApply or tearDown; finishApply acts only while it is true, so
     * the ready callbacks fire at most once per attach.
     */
    boolean attached;
    /**
     * Every adopted child keyed by class; prepareComponents keys by runtime class, obtainComponent
     * by the requested class.
     */
    HashMap<Class<? extends IComponent>, IComponent> componentsByClass = new HashMap<>();

    int[] reservedSlots = new int[2];

    /**
     * 视图创建后开始加载第一层组件
     *
     * @param view        the created view
     * @param savedBundle the saved state bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedBundle) {
        // The super call runs before any commit, so the children are only added once this
        // container's view exists.
        super.onViewCreated(view, savedBundle);

        // With no prepared level, this goes straight to finishApply.
        loadNextLevel();

        if (presenter != null) {
            presenter.onViewCreated(view, savedBundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.getDisposables();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (presenter != null) {
            presenter.attachActivity(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;

        // Runs before the view exists, so levels and levelComponents are filled by the time
        // onViewCreated calls loadNextLevel.
        applyArguments();
        prepareComponents();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.disposeAll();
        }
    }

    public void applyArguments() {
        if (config != null) {
            config.applyArguments(getArguments());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyActivity(getActivity());
    }

    public void applyActivity(Activity activity) {
        if (config != null && config.getMode() != 1) {
            config.getMode();
        }
    }

    /**
     * Clearing attached first means a late onComponentLoad cannot trigger finishApply after
     * teardown.
     */
    public void tearDown() {
        attached = false;

        detachAllComponent();
        if (config != null) {
            config.reset();
        }

        if (presenter != null) {
            presenter.onContainerTeardown();
        }
    }

    /**
     * Reached from loadNextLevel when no level remains, or from onComponentLoad when levels is
     * already empty. Without a config it does nothing and attached stays true.
     */
    public void finishApply() {
        KLog.info("AbstractComponentContainer", "All Done");

        if (config != null && attached) {
            config.onContainerApplied();
            getRoot().onContainerApplyDone();

            if (presenter != null) {
                presenter.onContainerReady();
            }

            attached = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    // 按initLevel把组件分组，等级从小到大依次加载
    private void prepareComponents() {

        // Example: classes A at level 2, B at level 0 and C at level 2 give levelComponents
        // {0:{B}, 2:{A,C}}, and levels [2,0] before the sort.
        if (configClass == null) {
            return;
        }

        List<Class<? extends IComponent>> componentClasses
                = manager.getComponentClasses(configClass);
        KLog.info("AbstractComponentContainer",
                "prepareComponentsFromConfig:" + configClass.getSimpleName()
                        + " mConfigInstance:" + config);

        Set<IComponent> components;

        // A snapshot taken before the loop: classes adopted earlier are skipped, and entries added
        // inside this loop do not affect the check.
        HashMap<Class<? extends IComponent>, IComponent> cps = new HashMap<>(componentsByClass);

        for (Class<? extends IComponent> componentClass : componentClasses) {

            if (!cps.isEmpty()) {
                if (cps.containsKey(componentClass)) {
                    continue;
                }
            }

            // getWrapper throws a RuntimeException if no registry knows the class, which aborts
            // the whole preparation.
            ComponentWrapper wrapper = manager.getWrapper(componentClass);
            final Bundle bundle = wrapper.initBundle(configClass);
            IComponent component = manager.createComponent(componentClass, bundle);

            components = levelComponents.get(wrapper.initLevel(configClass));

            //如果当这一级的集合没有将这一级加入list
            if (components == null) {
                // A level is appended to levels only when its first child is seen, so each level
                // appears once.
                components = new HashSet<>();
                levels.add(wrapper.initLevel(configClass));
            }

            components.add(component);
            // The put is needed because a newly created set is not yet stored in the SparseArray.
            levelComponents.put(wrapper.initLevel(configClass), components);

            // The child gets its root and parent before it is stored. A nested container also gets
            // the manager, which resolves its own config and presenter.
            component.setTemplate(getRoot());
            component.setParent(this);
            onChildAdded(component);

            if (component instanceof AbstractComponentContainer) {
                ((AbstractComponentContainer) component).setComponentManager(manager);
            }

            componentsByClass.put(component.getClass(), component);
            KLog.debug("AbstractComponentContainer",
                    "mChildren put component class name = %s", component.getClass()
                            .getSimpleName());
        }

        // Ascending order makes index 0 the lowest level, so lower levels commit before higher
        // ones.
        Collections.sort(levels, Integer::compareTo);
    }

    private void loadNextLevel() {
        Set<IComponent> components = currentLevelComponents();
        if (components != null) {
            addComponents(components);
        } else {
            finishApply();
        }
    }

    /**
     * Example: with levels [0,2] and level 0 holding only B, B's report empties that set, levels
     * becomes [2], and A and C are committed together. A report from a child not in the current
     * level's set removes nothing and advances nothing.
     */
    @Override
    public void onComponentLoad(IComponent component) {

        KLog.info("AbstractComponentContainer", "Done:" + component.getClass().getSimpleName());

        // An empty list means every level is done, so the report only finishes the apply.
        if (levels.isEmpty()) {
            finishApply();
        } else {
            int currentLevel = levels.get(0);
            Set<IComponent> currentLevelComponents = levelComponents.get(currentLevel);

            boolean result = currentLevelComponents.remove(component);
            KLog.info("AbstractComponentContainer", "remove component : %s, result = %b",
                    component.getClass().getSimpleName(), result);
            if (currentLevelComponents.isEmpty()) {
                levels.remove(0);
                levelComponents.remove(currentLevel);
                loadNextLevel();
            }
        }
    }

    private Set<IComponent> currentLevelComponents() {
        Set<IComponent> components = null;
        if (!levels.isEmpty()) {
            int currentLevel = levels.get(0);
            components = levelComponents.get(currentLevel);
        }
        return components;
    }

    @Override
    public void setTemplate(IComponentRoot template) {
        super.setTemplate(template);

        propagateTemplate(template);
    }

    /**
     * Lets children that were adopted before the root changed see the new root too.
     */
    private void propagateTemplate(IComponentRoot template) {
        for (IComponent component : componentsByClass.values()) {
            component.setTemplate(template);
        }
    }

    /**
     * Must precede onAttach, since prepareComponents reads manager and configClass.
     */
    public void setComponentManager(ComponentManager manager) {
        this.manager = manager;

        initPresenter(manager);
    }

    /**
     * Loads the config, then wraps the current presenter in the config's presenter class unless it
     * already matches. Any reflection failure is logged and the existing presenter is kept.
     */
    private void initPresenter(ComponentManager manager) {

        if (manager != null) {
            config = manager.getContainerConfig(getClass());

            if (config != null) {
                configClass = config.getConfigClass();
                Class<? extends DelegatingPresenter> presenterClass = config.getPresenterClass();

                //如果当前boss已经是合适的presenter，无需重新设置
                if (presenter != null && presenter.isPresenterOf(presenterClass)) {
                    return;
                }

                if (presenterClass != null) {
                    try {
                        // The presenter class must declare a constructor taking a
                        // ContainerPresenter; the current presenter, possibly null, becomes its
                        // delegate.
                        DelegatingPresenter delegatingPresenter =
                                presenterClass.getDeclaredConstructor(ContainerPresenter.class)
                                        .newInstance(getPresenter());

                        if (delegatingPresenter != null) {
                            setPresenter((P) delegatingPresenter);
                        }
                    } catch (NoSuchMethodException e) {
                        KLog.error("AbstractComponentContainer", "", e);
                    } catch (IllegalAccessException e) {
                        KLog.error("AbstractComponentContainer", "", e);
                    } catch (InstantiationException e) {
                        KLog.error("AbstractComponentContainer", "", e);
                    } catch (InvocationTargetException e) {
                        KLog.error("AbstractComponentContainer", "", e);
                    } catch (Throwable e) {
                        KLog.error("AbstractComponentContainer", "", e);
                    }
                }
            }
        }

        // Guarantees a non-null presenter after this call, even with no manager, no config or a
        // failed construction.
        if (presenter == null) {
            setPresenter((P) new ContainerPresenter<V>());
        }
    }

    @Override
    public List<IComponent> getIncludeComponents() {
        // This container comes first, followed by its children in HashMap order, which is
        // unspecified.
        List<IComponent> result = new ArrayList<>();
        result.add(this);
        result.addAll(componentsByClass.values());
        return result;
    }

    /**
     * Null or empty input does nothing, not even finishApply. The copy is needed because
     * commitComponent may call onComponentLoad, which removes from the very level set passed in.
     */
    public void addComponents(Collection<IComponent> components) {
        if (components != null && components.size() > 0) {
            ArrayList<IComponent> coms = new ArrayList<>();
            coms.addAll(components);
            commitComponents(coms);
        }
    }

    /**
     * 在同一个FragmentTransaction里commit所有组件.
     *
     * @param components 需要commit的组件
     */
    private void commitComponents(ArrayList<IComponent> components) {

        // One transaction per batch, so a whole level is added in a single commit.
        // commitAllowingStateLoss does not throw after state is saved, but such a commit may be
        // lost on restore.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (IComponent component : components) {
            // 将每一个component add 到当前容器上
            commitComponent(manager.getWrapper(component.getClass()).resourceId(configClass),
                    component, transaction);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据传进来的id检查将component渲染
     *
     * @param rootId    contrainerView的id
     * @param component 需要渲染的component
     */
    private void commitComponent(int rootId, IComponent component,
            FragmentTransaction transaction) {

        // The tag is only logged; the fragment is tagged with the class's simple name alone.
        String tag = component.getClass().getSimpleName() + "_" + rootId;
        Fragment fragment = component.getContent();
        KLog.info("AbstractComponentContainer",
                "componentsCommits tag=" + tag + ", isAdded=" + fragment.isAdded()
                        + ", isDetached=" + fragment.isDetached() + ", isHidden="
                        + fragment.isHidden() + ", isInLayout=" + fragment.isInLayout());

        // 已经add过的组件直接视为加载完成
        if (fragment.isAdded()) {
            KLog.error("AbstractComponentContainer",
                    "commit same component: %s", component.getClass().getSimpleName());
            // Reports synchronously, so a level of children that are all already added advances
            // immediately.
            onComponentLoad(component);
            return;
        }

        // 初始状态隐藏的组件
        if (component.isInitHidden()) {
            // rootId高8位非0，视为有效的资源id
            if (rootId >>> 24 != 0) {
                KLog.info("AbstractComponentContainer",
                        "commitComponents detach:" + component.getClass().getSimpleName());

                // The fragment is detached before it is added, so it is placed into rootId without
                // being shown. Like replace, this path waits for the child's own onComponentLoad.
                transaction.detach(fragment).
                        add(rootId, fragment, component.getClass().getSimpleName());
            } else {
                KLog.info("AbstractComponentContainer",
                        "commitComponents ignore:" + component.getClass().getSimpleName());
                // Example: a rootId of 0 takes this branch, and the child counts as loaded at once
                // without being added.
                onComponentLoad(component);
            }
        } else {
            KLog.info("AbstractComponentContainer",
                    "commitComponents replace:" + component.getClass().getSimpleName());

            // 替换容器里原有的fragment
            transaction.replace(rootId, fragment, component.getClass().getSimpleName());
        }
    }

    @Override
    public void detachAllComponent() {

        // Nothing is detached when checkActivityValid returns false.
        if (!checkActivityValid()) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        for (IComponent component : componentsByClass.values()) {
            Fragment fragment = component.getContent();
            // Only created, still-attached fragments are detached; detach keeps them in the
            // fragment manager for a later reattach.
            if (fragment != null && !fragment.isDetached() && component.isComponentCreated()) {
                KLog.debug("AbstractComponentContainer",
                        "detach component %s", fragment);
                transaction.detach(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Hook for subclasses, called for every child adopted by prepareComponents or obtainComponent.
     */
    public void onChildAdded(IComponent added) {
    }

    int transition;

    @Override
    public void onComponentCreate(IComponent component) {
    }

    @Override
    public <T extends IComponent> T getComponent(Class<T> clazz) {
        // Exact-class lookup: a supertype key returns null, and so does a class that is not
        // adopted.
        return clazz.cast(componentsByClass.get(clazz));
    }

    @Override
    public <T extends IComponent> T obtainComponent(Class<T> clazz) {
        // Uses the wrapper's bundle for the current configClass; throws when no registry knows the
        // class.
        return obtainComponent(clazz, manager.getWrapper(clazz).initBundle(configClass));
    }

    /** The component of that class, created and adopted by this container if there is none. */
    @Override
    public <T extends IComponent> T obtainComponent(Class<T> clazz, Bundle arguments) {
        T component = getComponent(clazz);
        if (component == null) {
            component = manager.createComponent(clazz, arguments);
            component.setTemplate(getRoot());
            component.setParent(this);
            onChildAdded(component);
            if (component instanceof AbstractComponentContainer) {
                ((AbstractComponentContainer) component).setComponentManager(manager);
            }
            // Children obtained here are not placed in any level, so level progress does not wait
            // for them.
            componentsByClass.put(clazz, component);
        }
        return component;
    }

    /** Obtains the component and commits it into its view, if it is not added yet. */
    @Override
    public <T extends IComponent> boolean addComponent(Class<T> clazz) {
        T component = obtainComponent(clazz);
        // Returns false, with nothing committed, when the fragment is already added.
        if (component.getContent().isAdded()) {
            return false;
        }
        addComponents(Collections.<IComponent>singletonList(component));
        return true;
    }

    @Override
    public <T extends IComponent> T removeComponent(Class<T> clazz) {
        // The child is dropped from the map even when its fragment was never added; null is
        // returned for a class not adopted.
        T component = clazz.cast(componentsByClass.remove(clazz));
        if (component != null && component.getContent().isAdded()) {
            getChildFragmentManager().beginTransaction().remove(component.getContent())
                    .commitAllowingStateLoss();
        }
        return component;
    }

    @Override
    public void setTransition(int transition) {
        this.transition = transition;
    }

    @Override
    public int getTransition() {
        return transition;
    }

    @Override
    public int customEnterAnimation() {
        return 0;
    }

    @Override
    public int customExitAnimation() {
        return 0;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
